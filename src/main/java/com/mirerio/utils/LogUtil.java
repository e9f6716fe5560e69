/*
 * Writes debug logs through android.util.Log only while IConents.isLog is true; log tags them with
 * the caller's simple class name.
 */
package com.mirerio.utils;

import android.content.Context;
import android.util.Log;

public class LogUtil {

	/**
	 * 输出调试日志
	 * @param title
	 * @param logs
	 */
	public static void logDebug(String title, String logs){
		if(IConents.isLog){
			Log.d(title, logs);
		}
	}

	/**
	 * 以调用者的类名为标题输出调试日志
	 */
	public static void log(Context context, String logs){
		logDebug(context.getClass().getSimpleName(), logs);
	}
}
