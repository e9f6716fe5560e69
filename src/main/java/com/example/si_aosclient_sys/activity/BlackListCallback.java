/*
 * Reacts to the blacklist reply on the main screen. The loading dialog is dismissed when the
 * request starts and again on success; an error field gives a toast, result "1" shows an alert,
 * and any other reply opens HintActivity for a result under MainActivity.REQUEST_LIVENESS.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.si_aosclient_sys.http.ResultCallback;
import com.example.si_aosclient_sys.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

class BlackListCallback extends ResultCallback {
	final MainActivity activity;

	BlackListCallback(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onStart() {
		super.onStart();
		activity.loadingDialog.dismiss();
	}

	@Override
	protected void onSuccess(Object data) {
		activity.loadingDialog.dismiss();
		JSONObject json = JSON.parseObject(data.toString());
		String err = json.getString("error");
		// Error values other than err001 and err991 show nothing and stop here, because the
		// blacklist branches run only when the error is empty.
		if (StringUtils.isNotEmpty(err)) {// 服务端返回了错误码
			if (StringUtils.equals("err001", err)) {
				ToastUtil.showToast(activity, "参数不全");
			} else if (StringUtils.equals("err991", err)) {
				ToastUtil.showToast(activity, "系统异常");
			}
		} else if (StringUtils.equals("1", json.getString("result"))) {
			// 身份证号在黑名单中
			activity.loadingDialog.showAlert("提示信息", "该身份证号无法在线认证，请到社保部门现场认证。", null);
		} else {
			// 不在黑名单中, 进入活体检测
			Intent intent = new Intent(activity, HintActivity.class);
			// The cameraType extra travels on: SplashHandler copies all of HintActivity's extras
			// into the LiveActivity intent.
			intent.putExtra("cameraType", 1);
			activity.startActivityForResult(intent, MainActivity.REQUEST_LIVENESS);
		}
	}
}
