/*
 * Shows the hint layout and registers with EApplication directly, since it extends Activity rather
 * than AbstractActivity. It then starts a SplashRunnable thread and posts message 1 to a
 * SplashHandler after 1000 ms.
 */
package com.example.si_aosclient_sys.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.util.AppUtils;
import com.example.si_aosclient_sys.util.EApplication;

public class HintActivity extends Activity {
	public static int startDelay = 1;
	Handler handler;
	AppUtils appUtil;
	int retryCount = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either way the result code is 1200: request 20 passes the returned data through, any
		// other request sends a new intent with result extra 107, and the activity then finishes.
		if (requestCode == 20) {
			setResult(1200, data);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", 107);
			setResult(1200, intent);
		}
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hint);
		EApplication.getInstance().addActivity(this);
		new Thread(new SplashRunnable(this)).start();
		handler = new SplashHandler(this);
		handler.sendEmptyMessageDelayed(1, 1000L);
	}

}
