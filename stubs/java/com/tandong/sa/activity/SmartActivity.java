/*
 * Stand-in for SmartActivity of the SmartAndroid UI library, which no package registry serves.
 * It holds only what the app calls: openActivity.
 */
package com.tandong.sa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SmartActivity extends Activity {

	/**
	 * Starts cls with the given extras (may be null); finishThis also finishes this activity.
	 */
	public void openActivity(Class<?> cls, boolean finishThis, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
		if (finishThis) {
			finish();
		}
	}
}
