/*
 * Lazy, unsynchronized singleton holding the application context of the first caller; later calls
 * get the same instance whatever context they pass.
 */
package com.example.si_aosclient_sys.util;

import android.content.Context;

/**
 * 请求会话的存储, HttpManager持有它
 */
public class SessionStore {

	private static SessionStore instance;

	private final Context context;

	private SessionStore(Context context) {
		this.context = context.getApplicationContext();
	}

	public static SessionStore getInstance(Context context) {
		if (instance == null) {
			instance = new SessionStore(context);
		}
		return instance;
	}
}
