/*
 * The raw reply is stored in paymentData before parsing. An error field dismisses the dialog and
 * shows a toast; paymentType "02" sends orderInfo to Alipay's PayTask on a new thread; any other
 * type passes paymentData to launchWeChatPay.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.example.si_aosclient_sys.http.ResultCallback;
import com.example.si_aosclient_sys.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 支付信息返回后调起支付宝或微信支付
 */
class PayInfoCallback extends ResultCallback {
	final PayActivity activity;
	final View button;

	PayInfoCallback(PayActivity activity, Context context, View button) {
		super(context);
		this.activity = activity;
		this.button = button;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The button is re-enabled and the dialog dismissed as soon as the request starts.
		button.setEnabled(true);
		activity.loadingDialog.dismiss();
	}

	@Override
	protected void onSuccess(Object data) {
		button.setEnabled(true);
		activity.paymentData = data.toString();
		// Final so the anonymous thread below can read orderInfo from it.
		final JSONObject json = JSON.parseObject(activity.paymentData);
		if (StringUtils.isNotEmpty(json.getString("error"))) {
			activity.loadingDialog.dismiss();
			ToastUtil.showToast(activity, "获取支付信息失败");
		} else if ("02".equals(activity.paymentType)) {
			// 支付宝支付须在子线程中调用
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The result string is sent unparsed as message 1, so it is handled on the
					// handler's thread.
					String result = new PayTask(activity).pay(json.getString("orderInfo"), true);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					activity.handler.sendMessage(msg);
				}
			}).start();
		} else {
			activity.launchWeChatPay(activity.paymentData);
		}
	}
}
