/*
 * Base for request callbacks: subclasses implement onSuccess, which deliver forwards each reply
 * to, and showError turns a failure into a toast chosen by exception type. onStart is an empty
 * hook run at the start of showError.
 */
package com.example.si_aosclient_sys.http;

import android.content.Context;

import com.example.si_aosclient_sys.util.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public abstract class ResultCallback {
	private Context context;
	private String errorLogDir = "mnt/sdcard/hypub/error/";
	private Throwable error;

	public ResultCallback(Context context) {
		this.context = context;
	}

	protected void onStart() {
	}

	/**
	 * 请求成功回调.
	 *
	 * @param json
	 *            the json
	 */
	protected abstract void onSuccess(Object json);



	public void showError(Throwable error) {
		this.onStart();
		this.error = error;
		// Branches are tested in order and the first match wins; both org.json and fastjson parse
		// errors get the same data-format message, and any unlisted type gets the generic failure
		// message.
		if (error instanceof JSONException) {
			ToastUtil.show(context, "返回数据格式错误");
		} else if (error instanceof com.alibaba.fastjson.JSONException) {
			ToastUtil.show(context, "返回数据格式错误");
		} else if (error instanceof NoHttpResponseException) {
			ToastUtil.show(context, "服务端返回数据出错..");
		} else if (error instanceof ConnectException) {
			ToastUtil.show(context, "网络不太给力...");
		} else if (error instanceof UnknownHostException) {
			ToastUtil.show(context, "网络异常，请检查你的网络连接是否可用");
		} else if (error instanceof ConnectTimeoutException) {
			ToastUtil.show(context, "网络连接超时");
		} else if (error instanceof SocketTimeoutException) {
			ToastUtil.show(context, "网络连接超时，请检查您的网络环境");
		} else {
			ToastUtil.show(context, "请求失败，系统异常");
		}
		error.printStackTrace();
	}

	public void deliver(Object json) {
		this.onSuccess(json);
	}

}
