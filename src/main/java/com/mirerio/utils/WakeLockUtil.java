/*
 * Lazily created singleton whose one method sets FLAG_KEEP_SCREEN_ON on the given activity's
 * window, which holds only while that window is visible.
 */
package com.mirerio.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 保持屏幕常亮
 */
public class WakeLockUtil {

	private static WakeLockUtil instance;

	public static synchronized WakeLockUtil getInstance() {
		if (instance == null) {
			instance = new WakeLockUtil();
		}
		return instance;
	}

	public void keepCreenWake(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
