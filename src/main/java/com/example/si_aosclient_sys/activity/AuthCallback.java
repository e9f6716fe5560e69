/*
 * Handles the server's reply to an identity check started from MainActivity. It parses the reply
 * as JSON and shows a toast for known error codes; otherwise the "result" field decides whether to
 * store the returned user info and open SupplementInfoActivity, or to show a warning alert. It
 * shares MainActivity's loadingDialog field, dismissing it when the request starts and when the
 * reply arrives.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.si_aosclient_sys.http.ResultCallback;
import com.example.si_aosclient_sys.util.DialogUtil;
import com.example.si_aosclient_sys.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

class AuthCallback extends ResultCallback {

	final MainActivity activity;

	AuthCallback(MainActivity activity,Context context){
		super(context);
		this.activity=activity;
	}

	@Override
	protected void onStart(){
		super.onStart();
		// The activity's loading dialog is closed as soon as the request starts.
		activity.loadingDialog.dismiss();
	}

	@Override
	protected void onSuccess(Object data){
		activity.loadingDialog.dismiss();
		System.out.println("返回数据="+data.toString());
		try{
			JSONObject jsonobject = JSON.parseObject(data.toString());
			String err = jsonobject.getString("error");
			// Error codes other than err001 and err991 produce no message at all.
			if (StringUtils.isNotEmpty(err)) {// 服务端返回了错误码
				if (StringUtils.equals("err001", err)) {
					ToastUtil.showToast(activity, "参数不全");
				} else if (StringUtils.equals("err991", err)) {
					ToastUtil.showToast(activity, "系统异常");
				}
			} else {
				String result = jsonobject.getString("result");
				// Results "0" and "-1" take the same path; any result value other than 0, -1 or 1
				// does nothing.
				if (StringUtils.equals("0", result) || StringUtils.equals("-1", result)) {
					String respone = jsonobject.getString("userinfo");
                    /* save information switch supply information page */
					activity.saveUserInfo(respone);
                    /* switch to supply information page */
					activity.openActivity(SupplementInfoActivity.class, false, activity.userInfo);
				} else if (StringUtils.equals("1", result)) {
					// The new DialogUtil replaces the shared loadingDialog field, so later code
					// that dismisses the activity's dialog closes this alert.
					activity.loadingDialog = new DialogUtil(activity);
					activity.loadingDialog.showAlert("提示信息", "该身份信息存在被冒用的可能，请到社保部门现场认证。",
							new DismissDialogListener(this));
				}
			}
		} catch (Exception e){
			e.printStackTrace();
			ToastUtil.showToast(activity, "系统异常");
		}
	}
}
