/*
 * The WeChat API dispatches the launching intent to this handler; onResp stores the error code and
 * raises hasPayResult in static RequestConfig fields before finishing.
 */
package com.example.si_aosclient_sys.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.example.si_aosclient_sys.http.RequestConfig;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果的回调界面: 记录结果后关闭, PayActivity.onStart中显示
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		RequestConfig.lastErrorCode = resp.errCode;
		// PayResultDialogListener lowers this flag again before it queries the result.
		RequestConfig.hasPayResult = true;
		finish();
	}
}
