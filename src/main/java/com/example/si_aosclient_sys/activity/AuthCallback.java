package com.example.si_aosclient_sys.activity;

import android.content.Context;
import android.content.Intent;

import b.a.a.a.a_2;
import com.a.a.e_2;
import com.example.si_aosclient_sys.http.ResultCallback;
import com.example.si_aosclient_sys.util.DialogUtil;
import com.example.si_aosclient_sys.util.ToastUtil;

class AuthCallback extends ResultCallback {

	final MainActivity activity;

	AuthCallback(MainActivity activity,Context context){
		super(context);
		this.activity=activity;
	}

	@Override
	protected void onStart(){
		super.onStart();
		activity.loadingDialog.dismiss();
		Intent intent = new Intent(activity,SupplementInfoActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onSuccess(Object data){
		activity.loadingDialog.dismiss();
		System.out.println("返回数据="+data.toString());
		try{
			e_2 jsonobject = com.a.a.a_2.b(data.toString());
			String err = jsonobject.f("error");
			if (a_2.b(err)) {// 服务端返回了错误码
				if (a_2.a("err001", err)) {
					ToastUtil.showToast(activity, "参数不全");
				} else if (a_2.a("err991", err)) {
					ToastUtil.showToast(activity, "系统异常");
				}
			} else {
				String result = jsonobject.f("result");
				if (a_2.a("0", result) || a_2.a("-1", result)) {
					String respone = jsonobject.f("userinfo");
                    /* save information switch supply information page */
					activity.saveUserInfo(respone);
                    /* switch to supply information page */
					activity.openActivity(SupplementInfoActivity.class, false, activity.userInfo);
				} else if (a_2.a("1", result)) {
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
