/*
 * Writes the device-info upload reply to the log through LogUtil, with the main activity as
 * context; nothing else is done with it.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Context;

import com.example.si_aosclient_sys.http.ResultCallback;
import com.mirerio.utils.LogUtil;

class DeviceInfoCallback extends ResultCallback {
	final MainActivity activity;

	DeviceInfoCallback(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Object data) {
		LogUtil.log(activity, "上传设备信息返回=" + data);
	}
}
