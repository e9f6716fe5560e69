/*
 * Reacts to the authentication record query. err001 gives a long toast; otherwise a non-empty time
 * field means a record exists and five fields are forwarded to HistoricalRecordsActivity, while no
 * time gives a short toast.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.si_aosclient_sys.http.ResultCallback;
import com.example.si_aosclient_sys.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

class CheckResultCallback extends ResultCallback {
	final MainActivity activity;

	CheckResultCallback(MainActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Object data) {
		JSONObject json = JSON.parseObject(data.toString());
		String err = json.getString("error");
		// Only err001 is treated as an error here; any other error value falls through to the time
		// check.
		if (StringUtils.equals("err001", err)) {
			ToastUtil.showToast(activity, "参数不全");
		} else if (StringUtils.isNotEmpty(json.getString("time"))) {
			// 有认证记录
			Intent intent = new Intent(activity, HistoricalRecordsActivity.class);
			for (String key : new String[] { "time", "result", "sitype", "services_type", "appeal_status" }) {
				intent.putExtra(key, json.getString(key));
			}
			activity.startActivity(intent);
		} else {
			ToastUtil.show(activity, "暂无认证记录");
		}
	}
}
