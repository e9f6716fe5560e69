/*
 * Fills read-only views from the launching intent's extras, lets the user pick a committee under
 * the user's street, and posts the insured data to create an order. userInfo is the shared state:
 * onActivityResult writes the chosen region into it, and submit reads it for the request and
 * copies it, plus the order reply, into the pay screen's arguments.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.http.HttpManager;
import com.example.si_aosclient_sys.http.ResultCallback;
import com.example.si_aosclient_sys.util.ToastUtil;
import com.example.si_aosclient_sys.view.MyBottomView;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 参保信息补充界面: 显示参保人信息, 选择居委会后提交并进入缴费
 */
public class SupplementInfoActivity extends AbstractActivity {

	// 选择居委会(AddressActivity)的请求码
	static final int REQUEST_ADDRESS = 40;

	// 用户信息
	Bundle userInfo;

	/**
	 * Held as a field so onActivityResult can show a newly chosen committee name.
	 */
	private TextView committeeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplement);
		// The launching intent must carry extras; this bundle is later changed in place by
		// onActivityResult.
		userInfo = getIntent().getExtras();
		((TextView) findViewById(R.id.s_name)).setText(userInfo.getString("si_name"));
		((TextView) findViewById(R.id.s_idnum)).setText(userInfo.getString("si_idnum"));
		((TextView) findViewById(R.id.s_area)).setText(StringUtils.join(new String[] {
				userInfo.getString("si_province"), userInfo.getString("si_city"),
				userInfo.getString("si_district"), userInfo.getString("si_street") }, ""));
		((TextView) findViewById(R.id.s_company)).setText(userInfo.getString("si_company"));
		((TextView) findViewById(R.id.s_sitype)).setText(userInfo.getString("si_sitype"));
		((TextView) findViewById(R.id.s_mobile)).setText(userInfo.getString("si_mobile"));
		committeeView = (TextView) findViewById(R.id.s_committee);
		committeeView.setText(userInfo.getString("si_committee"));
		((MyBottomView) findViewById(R.id.s_bottom)).bottomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * 地址栏点击: 选择所在街道下的居委会
	 */
	public void chooseAddress(View v) {
		Intent intent = new Intent(this, AddressActivity.class);
		// AddressActivity gets level 5, the street id as rid and addressNow true;
		// ItemClickListener sends the picked region back under REQUEST_ADDRESS.
		intent.putExtra("level", 5);
		intent.putExtra("rid", userInfo.getString("si_streetId"));
		intent.putExtra("addressNow", true);
		startActivityForResult(intent, REQUEST_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back press through BottomClickListener finishes without RESULT_OK, so the stored
		// committee and region stay as they were.
		if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_OK) {
			// si_gsId is what submit sends as insurance_regionid, so picking a committee changes
			// the region of the order.
			userInfo.putString("si_gsId", data.getStringExtra("regionid"));
			userInfo.putString("si_committee", data.getStringExtra("regionname"));
			committeeView.setText(data.getStringExtra("regionname"));
		}
	}

	/**
	 * 提交参保信息, 生成订单后进入缴费界面
	 */
	private void submit() {
		// The five fields are serialized into one JSON string sent as the info parameter, the same
		// wrapping PayCheckTask and DbHelper use.
		Map paramMap = new HashMap<>();
		paramMap.put("user_name", userInfo.getString("si_name"));
		paramMap.put("user_idnum", userInfo.getString("si_idnum"));
		paramMap.put("insurancetype", userInfo.getString("si_sitype"));
		paramMap.put("insurance_regionid", userInfo.getString("si_gsId"));
		paramMap.put("mobile", userInfo.getString("si_mobile"));
		Map endMap = new HashMap<>();
		endMap.put("info", JSON.toJSONString(paramMap));
		HttpManager.getInstance(this).post("http://api.service.example/clientinterface/submitInsuredInfo.do",
				endMap, new ResultCallback(this) {
					@Override
					protected void onSuccess(Object data) {
						JSONObject json = JSON.parseObject(data.toString());
						// Any non-empty error keeps the user on this screen with a toast; no order
						// data is forwarded.
						if (StringUtils.isNotEmpty(json.getString("error"))) {
							ToastUtil.showToast(SupplementInfoActivity.this, "参保信息不全");
							return;
						}
						// Copying leaves userInfo unchanged, so a return here and a second submit
						// start from the same user data.
						Bundle args = new Bundle(userInfo);
						args.putString("sn", json.getString("sn"));
						args.putString("money", json.getString("money"));
						args.putString("insurance_regionid", json.getString("insurance_regionid"));
						openActivity(PayActivity.class, false, args);
					}
				});
	}
}
