/*
 * fetchVersionInfo posts an empty JSON object as info, compares the reply's versionCode with the
 * installed one and returns text built from string resources; showUpdateDialog shows any given
 * text with one OK button.
 */
package com.example.si_aosclient_sys.db;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 软件版本信息: 向服务端查询最新版本, 有新版本时提示更新
 */
public class DbHelper {

	private final Context context;

	public DbHelper(Context context) {
		this.context = context;
	}

	/**
	 * 在后台线程中调用. 有新版本时返回的文字包含soft_update_info1和新版本名
	 */
	public String fetchVersionInfo() {
		try {
			Map<String, String> params = new HashMap<>();
			params.put("info", "{}");
			JSONObject version = JSON.parseObject(HttpManager.postSync(
					"http://api.service.example/clientinterface/getVersion.do", params));
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			// Example: server 12 against installed 11 gives soft_update_info1 followed by
			// versionName; 11 or lower gives the latest text, and a missing versionCode reads as
			// 0.
			if (version.getIntValue("versionCode") > current) {
				return context.getString(R.string.soft_update_info1) + version.getString("versionName");
			}
			return context.getString(R.string.soft_update_latest);
		} catch (Exception e) {
			e.printStackTrace();
			// Network, parsing and package lookup failures all yield an empty string instead of an
			// exception.
			return "";
		}
	}

	public void showUpdateDialog(String versionInfo) {
		new AlertDialog.Builder(context).setTitle(R.string.soft_update_title)
				.setMessage(versionInfo).setPositiveButton("确定", null).show();
	}
}
