/*
 * Opens LiveActivity for a result with request code 20 when message 1 arrives, copying any extras
 * HintActivity was started with; every other message is ignored.
 */
package com.example.si_aosclient_sys.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 提示页显示后启动活体检测界面
 */
class SplashHandler extends Handler {
	final HintActivity activity;

	SplashHandler(HintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			Intent intent = new Intent(activity, LiveActivity.class);
			if (activity.getIntent().getExtras() != null) {
				intent.putExtras(activity.getIntent().getExtras());
			}
			activity.startActivityForResult(intent, 20);
		}
	}
}
