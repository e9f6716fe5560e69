/*
 * Lets the user pick a payment method from a list and starts payment for the order whose details
 * arrive in the intent extras. Pressing pay posts the order number, the chosen method and the
 * insurance fields. PayInfoCallback handles the reply, and launchWeChatPay turns the returned JSON
 * into a WeChat payment request. When the activity starts again, a payment result stored in
 * RequestConfig is shown in a dialog.
 */
package com.example.si_aosclient_sys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.activity.adapter.PayMethodAdapter;
import com.example.si_aosclient_sys.http.HttpManager;
import com.example.si_aosclient_sys.http.RequestConfig;
import com.example.si_aosclient_sys.util.DialogUtil;
import com.example.si_aosclient_sys.util.ToastUtil;
import com.example.si_aosclient_sys.view.MyBottomView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式选择界面
 *
 */
public class PayActivity extends AbstractActivity {

	// 支付方式
	String paymentType = "02", paymentData;

	// 本类界面的ListView控件
	private ListView payListView;

	// 本类界面的ListView控件的适配器
	PayMethodAdapter payAdapter;

	// 界面底部按钮控件
	MyBottomView bottomView;

	// 消息Handler
	Handler handler = new PayResultHandler(this);

	// 加载进度对话框
	DialogUtil loadingDialog;

	// Http请求管理
	private HttpManager apiClient;

	// 界面传入的参数
	Bundle args;

	/**
	 * 初始化界面
	 */
	private void initPage() {
		findViews();
		setupList();
		apiClient = HttpManager.getInstance(this);
	}

	/**
	 * 调起微信支付
	 *
	 * @param data
	 */
	final void launchWeChatPay(String data) {
		// 调起微信进行支付
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		JSONObject json = JSON.parseObject(data);
		// The request is sent only when WeChat is installed and supports the API; otherwise a
		// toast is shown and the loading dialog stays open.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		if (!msgApi.isWXAppInstalled()) {
			ToastUtil.show(PayActivity.this, "没有安装微信");
		} else if (!msgApi.isWXAppSupportAPI()) {
			ToastUtil.show(PayActivity.this,
					"当前版本不支持支付功能");
		} else {
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			// Fields are read from the server JSON by lower-case key; a missing key leaves null in
			// the request.
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
			msgApi.sendReq(req);
			// The dialog is dismissed only after a request has been sent, and then the field is
			// cleared.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}

	/**
	 * 控件实例化
	 */
	private void findViews() {
		payListView = (ListView) findViewById(R.id.pay_listview);
		bottomView = (MyBottomView) findViewById(R.id.pay_bottom);
	}

	/**
	 * 列表初始化
	 */
	private void setupList() {
		payListView.setEnabled(true);
		// Single choice mode allows one selected payment method at a time; PayItemClickListener
		// receives the taps.
		payListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		payAdapter = new PayMethodAdapter(this);
		payListView.setAdapter(payAdapter);
		payListView.setOnItemClickListener(new PayItemClickListener(this));
		bottomView.bottomButton.setOnClickListener(new PayBottomClickListener(this));
	}

	/**
	 * 启动一个子线程，用以请求服务器是否支付成功
	 */
	final void queryPayResult() {
		// Each call starts PayCheckTask on a new thread, off the UI thread.
		PayCheckTask checkTask = new PayCheckTask(this);
		new Thread(checkTask).start();
	}

	/**
	 * 支付按钮点击事件
	 *
	 * @param v
	 */
	public void btnClick(View v) {
		// The button is disabled right away so repeated taps do not send several payment requests;
		// the view is passed on to PayInfoCallback.
		v.setEnabled(false);

		// 显示一个加载对话框
		loadingDialog = new DialogUtil(this);
		loadingDialog.showLoading();

		Map paramMap = new HashMap<>();
		paramMap.put("sn", args.getString("sn"));
		// paymentType is "02" unless something has changed it.
		paramMap.put("payment", paymentType);
		paramMap.put("insurancetype", args.getString("si_sitype"));
		paramMap.put("insurance_regionid",
				args.getString("insurance_regionid"));
		paramMap.put("ip", "192.168.200.1");
		Map endMap = new HashMap<>();
		endMap.put("info", JSON.toJSONString(paramMap));
		apiClient.post("http://api.service.example/clientinterface/getPayInfoBySn.do", endMap,
				new PayInfoCallback(this, this, v));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// args is null when the intent has no extras; btnClick reads sn and the insurance fields
		// from it.
		args = getIntent().getExtras();
		initPage();
	}

	// 用于更新界面
	@Override
	protected void onStart() {
		super.onStart();
		// 更新支付结果
		if (RequestConfig.hasPayResult) {
			String errTips = "";
			switch (RequestConfig.lastErrorCode) {
			case 0:
				// PAYED
				errTips = "支付成功";
				break;
			case -2:
				errTips = "您取消的支付";
				break;
			default:
				// ERROR
				errTips = "支付失败";
				break;
			}
			// 提示框提示是否支付成功
			loadingDialog = new DialogUtil(this);
			loadingDialog.showMessage("提示", errTips,//
					new PayResultDialogListener(this));
		}
	}
}
