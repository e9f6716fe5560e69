/*
 * Main screen where the user enters a name and an 18-digit ID number, either to look up an earlier
 * result or to start verification. Submitting checks a daily limit of mismatches kept in a stored
 * check record and validates the input. It then keeps the input in the userInfo Bundle, uploads
 * device details and asks the server about an ID blacklist, with the callback classes handling the
 * replies. When a liveness result arrives in onActivityResult with request code 10 and result 110,
 * it is sent for face authentication with the stored name, the ID and three images. Pressing back
 * twice within two seconds exits the process.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.db.DbHelper;
import com.example.si_aosclient_sys.http.HttpManager;
import com.example.si_aosclient_sys.http.RequestConfig;
import com.example.si_aosclient_sys.util.CommonUtil;
import com.example.si_aosclient_sys.util.CryptoException;
import com.example.si_aosclient_sys.util.DesUtil;
import com.example.si_aosclient_sys.util.DialogUtil;
import com.example.si_aosclient_sys.util.EApplication;
import com.example.si_aosclient_sys.util.ToastUtil;
import com.example.si_aosclient_sys.view.MyBottomView;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends AbstractActivity {

	// 记录两次点击回退按键的间隔
	private long lastBackPress;

	// 界面上的两个输入框,一个姓名,一个身份证号
	private EditText nameInput, idNumInput;

	// activity_main界面下部的按钮控件
	MyBottomView bottomView;

	DbHelper helper;

	// "differ":不一致次数,"date":日期
	private Map savedInfo = null;

	// 身份证号错误标识
	ImageView idNumError;

	// 身份证格式是否正确
	boolean idNumValid = true;

	// 界面上的加载对话框
	DialogUtil loadingDialog;

	private CharSequence nameHint = new NameHint(this);

	// 用户信息
	Bundle userInfo;

	// 按姓名和身份证号查询
	public void checkResult(View v) {
		// Spaces anywhere in the input are removed, not only at the ends, so "12 34" becomes
		// "1234" before the checks.
		HttpManager apiClient = HttpManager.getInstance(this);
		String uName = nameInput.getText().toString().trim().replaceAll(" ",
				"");
		String uNum = idNumInput.getText().toString().trim().replaceAll(" ",
				"");

		if (StringUtils.isEmpty(uNum)
				|| StringUtils.isEmpty(uName)) {
			ToastUtil.show(this, "请输入姓名身份证号");
			return;
		}

		// Only the length is checked here; the name and ID format checks that clickSubmit runs are
		// not applied.
		if (uNum.length() != 18) {
			ToastUtil.show(this, "请输18位身份证号");
			return;
		}

		// Each request wraps its parameters as one JSON string under a single "info" field.
		Map paramMap = new HashMap<>();
		paramMap.put("user_name", uName);
		paramMap.put("user_idnum", uNum);
		Map endMap = new HashMap<>();
		endMap.put("info", JSON.toJSONString(paramMap));
		apiClient.post("http://api.service.example/clientinterface/vLIByUserIdNumAndNuam.do",
				endMap, new CheckResultCallback(this, this));
	}

	// 提交按钮点击事件
	public void clickSubmit(View v) {
		// savedInfo is loaded in onStart from the stored check record and stays null when there is
		// none, which skips the limit. Its "differ" count is held as a string. If the stored date
		// is not today, the count is reset to "0" and the record is saved again, so a differ of
		// "4" from an earlier day lets the user go on. With today's date and a count of 4 or more,
		// submission stops.
		if (savedInfo != null) {
			// 不一致次数达到4次且是今日的记录时不再验证;
			// 如存储的信息不是今天的，则不一致次数置为0
			if (!StringUtils.equals(CommonUtil.getToday(), (String) savedInfo
					.get("date"))) {
				savedInfo.put("differ", "0");
				savedInfo.put("date", CommonUtil.getToday());
				CommonUtil.saveCheckRecord(JSON.toJSONString(savedInfo));
			}
			if (Integer.parseInt((String) savedInfo.get("differ")) >= 4) {
				ToastUtil.show(this, "您今日不一致次数已达到上限，请明天再验证");
				return;
			}
		}

		String uName = nameInput.getText().toString().trim().replaceAll(" ",
				"");
		String uNum = idNumInput.getText().toString().trim().replaceAll(" ",
				"");
		if (StringUtils.isEmpty(uNum)
				|| StringUtils.isEmpty(uName)) {
			ToastUtil.show(this, "请输入姓名身份证号");
			return;
		}

		if (uNum.length() != 18) {
			ToastUtil.show(this, "请输18位身份证号");
			return;
		}
		if (!CommonUtil.isValidName(uName)) {
			ToastUtil.show(this, "姓名不允许输入特殊字符");
			return;
		}
		// A format failure shows the error icon and sets idNumValid to false; a later valid
		// submission hides the icon again.
		if (!CommonUtil.isValidIdNum(uNum)) {
			idNumValid = false;
			idNumError.setVisibility(View.VISIBLE);
			return;
		} else {
			idNumValid = true;
			idNumError.setVisibility(View.GONE);
		}

		// 存储验证信息
		userInfo = new Bundle();
		userInfo.putString("si_name", uName);
		userInfo.putString("si_idnum", uNum);
		submitDeviceInfo();
		checkIdCardBlacklist(uNum);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 姓名和身份证输入框
		nameInput = (EditText) findViewById(R.id.name);
		idNumInput = (EditText) findViewById(R.id.idnum);
		bottomView = (MyBottomView) findViewById(R.id.main_bottom);

		// 身份证格式不正确时显示的图片控件
		idNumError = (ImageView) findViewById(R.id.idnum_error);

		// 身份证文本改变事件监听器
		idNumInput.addTextChangedListener(new IdNumTextWatcher(this));

		helper = new DbHelper(this);

		bottomView.bottomButton.setOnClickListener(new MainBottomClickListener(this));

		// The handler is created here because onStart, which runs after onCreate, posts
		// MainStartTask to it.
		handler = new Handler();

	}

	/**
	 * 上传设备信息
	 *
	 */
	private void submitDeviceInfo() {
		// Gathers the device identifier, model, brand, OS release and SDK level for upload.
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// 手机的唯一识别码
		String imei = tm.getDeviceId();

		// 收集手机型号
		String model = android.os.Build.MODEL;

		// 收集品牌
		String brand = android.os.Build.BRAND;

		// 收集系统版本号
		String sysName = android.os.Build.VERSION.RELEASE;

		// 收集SDK版本号
		int sdk = android.os.Build.VERSION.SDK_INT;

		HttpManager apiClient = HttpManager.getInstance(this);
		String uNum = "", uName = "";

		// Name and ID are DES-encrypted before upload; if encryption throws, both are sent as
		// empty strings.
		DesUtil deEncryptor = new DesUtil();
		try {
			uNum = deEncryptor.encrypt(userInfo.getString("si_idnum"),
					"YOUR_DES_KEY", "12345678");
			uName = deEncryptor.encrypt(userInfo.getString("si_name"),
					"YOUR_DES_KEY", "12345678");
		} catch (CryptoException e) {
			e.printStackTrace();
		}
		Map paramMap = new HashMap<>();
		paramMap.put("user_name", uName);
		paramMap.put("user_idnum", uNum);
		paramMap.put("imei", imei);
		paramMap.put("model_code", model);
		paramMap.put("brand_code", brand);
		paramMap.put("sys_code", sysName);
		paramMap.put("sdk_code", sdk + "");

		Map endMap = new HashMap<>();
		endMap.put("info", JSON.toJSONString(paramMap));
		apiClient.post("http://api.service.example/clientinterface/phoneModelInfo.do",
				endMap, new DeviceInfoCallback(this, this));
	}

	/**
	 * 身份证请求黑名单
	 *
	 * @param uNum
	 */
	private void checkIdCardBlacklist(String uNum) {
		// Shows a loading dialog, kept in loadingDialog, and then posts the blacklist query with
		// data_source set to "1".
		loadingDialog = new DialogUtil(this);
		loadingDialog.showLoading();

		Map paramMap = new HashMap<>();
		paramMap.put("user_idnum", uNum);
		paramMap.put("data_source", "1");

		Map endMap = new HashMap<>();
		endMap.put("info", JSON.toJSONString(paramMap));
		HttpManager apiClient = HttpManager.getInstance(this);
		apiClient.post("http://api.service.example/clientinterface/getIdcardBlackList.do",
				endMap, new BlackListCallback(this, this));
	}

	/**
	 * 保存用户信息
	 *
	 * @param jsonString
	 */
	final void saveUserInfo(String jsonString) {
		try {
			// Copies the server's region, employer, insurance type and mobile fields into
			// userInfo. Any exception, such as unparsable JSON, sets RequestConfig.userInfoLoaded
			// to false, and fields copied before the failure stay in the Bundle.
			JSONObject json = JSON.parseObject(jsonString);

			userInfo.putString("si_city", json.getString("cityName"));// 城市
			userInfo.putString("si_cityId", json.getString("city"));// 城市编码
			userInfo.putString("si_committee", json.getString("insurance_regionidName"));// 居委会
			userInfo.putString("si_gsId",
					json.getString("insurance_regionid"));// 居委会编码
			userInfo.putString("si_district", json.getString("areaName"));// 区
			userInfo.putString("si_districtId", json.getString("area"));// 区编码
			userInfo.putString("si_province", json.getString("provinceName"));// 省
			userInfo.putString("si_provinceId", json.getString("province"));// 省编码
			userInfo.putString("si_street", json.getString("villagesName"));// 社区
			userInfo.putString("si_streetId",
					json.getString("villages"));// 社区编码
			userInfo.putString("si_company", json.getString("unit_name"));// 社保单位名称
			userInfo.putString("si_company_num", json.getString("unit_no"));// 单位编号
			userInfo.putString("si_sitype",
					json.getString("insurancetype"));// 险种类型
			userInfo.putString("si_mobile", json.getString("mobile"));// 手机号

			RequestConfig.userInfoLoaded = true;// 设置为获取到了信息
		} catch (Exception e) {
			e.printStackTrace();
			RequestConfig.userInfoLoaded = false;
		}
	}

	/**
	 * 此方法用于判断返回键按下后的操作,两次按下在两秒内程序结束,否则提示两秒内再按一次
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// lastBackPress starts at 0, so the first press always shows the hint. A second press
			// less than 2000 ms later, for example at 1500 ms, exits. A press after more than 2000
			// ms only shows the hint again and restarts the window.
			if (System.currentTimeMillis() - lastBackPress > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPress = System.currentTimeMillis();
			} else {
				EApplication.getInstance().exit();
				finish();
				System.exit(0);
				RequestConfig.reset();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 活体检测(HintActivity)的请求码
	static final int REQUEST_LIVENESS = 10;

	/**
	 * 活体检测的结果: 通过(110)时提交人脸认证
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results with request code 10 that carry data are handled. A result extra other than
		// 110, including a missing one (read as 0), shows the retry message.
		if (requestCode != REQUEST_LIVENESS || data == null) {
			return;
		}
		if (data.getIntExtra("result", 0) != 110) {
			ToastUtil.show(this, "活体检测未通过，请重新验证");
			return;
		}
		loadingDialog = new DialogUtil(this);
		loadingDialog.showLoading();
		Map paramMap = new HashMap<>();
		paramMap.put("user_name", userInfo.getString("si_name"));
		paramMap.put("user_idnum", userInfo.getString("si_idnum"));
		// p1, p2 and p3 are the extra names LiveActivity puts in its result intent; a missing one
		// is sent as null.
		for (String key : new String[] { "p1", "p2", "p3" }) {
			paramMap.put(key, data.getStringExtra(key));
		}
		Map endMap = new HashMap<>();
		endMap.put("info", JSON.toJSONString(paramMap));
		HttpManager.getInstance(this).post("http://api.service.example/clientinterface/faceAuthentication.do",
				endMap, new AuthCallback(this, this));
	}

	/**
	 * 为true时在onStart中清空输入框
	 */
	public static boolean clearInputsOnStart = false;

	Handler handler;

	@Override
	protected void onStart() {
		super.onStart();
		// A public static flag; when it is set, both fields are cleared once and the flag resets
		// itself.
		if (clearInputsOnStart) {
			nameInput.setText("");
			idNumInput.setText("");
			clearInputsOnStart = false;
		}

		// The check record is read again on every start, so clickSubmit sees the current mismatch
		// count; an empty record leaves any earlier savedInfo in place.
		String jsonString = CommonUtil.readCheckRecord();

		if (StringUtils.isNotEmpty(jsonString)) {
			savedInfo = JSON.parseObject(jsonString, Map.class);
		}
		// MainStartTask runs one second after each start.
		handler.postDelayed(new MainStartTask(this),
				1000);
	}

}
