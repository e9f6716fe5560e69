/*
 * Stand-in for the WeChat pay SDK (billing; the SDK and the WeChat app can't be had here).
 * The "WeChat app" it stands for is installed and supports pay, but it answers every pay request
 * as not paid (cancelled): sendReq hands the app's <package>.wxapi.WXPayEntryActivity that answer.
 * Only a test's own call to setAnswer may make it answer otherwise.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile int answer = -2;

	/** For tests only: the errCode the next pay requests are answered with. */
	public static void setAnswer(int errCode) {
		answer = errCode;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			private String registered = appId;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				if (registered == null || !registered.equals(req.appId) || req.prepayId == null
						|| req.sign == null) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("_wxapi_baseresp_errcode", answer);
				intent.putExtra("_wxapi_payresp_prepayid", req.prepayId);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("_wxapi_baseresp_errcode")) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
				resp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
