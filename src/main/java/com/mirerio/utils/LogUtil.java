package com.mirerio.utils;

import android.util.Log;

public class LogUtil {

	/**
	 * 输出调试日志
	 * @param title
	 * @param logs
	 */
	public static void logDebug(String title, String logs){
		// Output depends on IConents.isLog, which is true unless changed within this package.
		if(IConents.isLog){
			Log.d(title, logs);
		}
	}
}
