/*
 * Stand-in for the Alipay SDK's PayTask (billing; the SDK and the Alipay app can't be had here).
 * It answers every order as not paid (6001, cancelled by the user), in Alipay's result form;
 * only a test's own call to setAnswer may make it answer another status (such as 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile String answer = "6001";

	/** For tests only: the resultStatus the next orders are answered with. */
	public static void setAnswer(String resultStatus) {
		answer = resultStatus;
	}

	public PayTask(Activity activity) {
	}

	/** Called off the main thread; returns resultStatus={..};result={..};memo={..}. */
	public String pay(String orderInfo, boolean showLoading) {
		String status = orderInfo == null || orderInfo.isEmpty() ? "4000" : answer;
		String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
		String memo = "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "订单支付失败";
		return "resultStatus={" + status + "};result={" + result + "};memo={" + memo + "}";
	}
}
