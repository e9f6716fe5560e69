/*
 * Stand-in for the WeChat pay SDK's response (billing stand-in, see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/** 0 paid, -1 failed, -2 cancelled by the user. */
	public int errCode;

	/** The prepay id of the request this answers. */
	public String prepayId;
}
