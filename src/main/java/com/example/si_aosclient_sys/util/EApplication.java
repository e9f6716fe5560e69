/*
 * Stores itself in a static field when created and tracks activities registered through
 * addActivity; exit finishes each and empties the list. getInstance returns null until onCreate
 * has run.
 */
package com.example.si_aosclient_sys.util;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class EApplication extends Application {

	private static EApplication instance;

	// 打开过的界面, exit时全部关闭
	private List<Activity> activities = new LinkedList<>();

	public static EApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
