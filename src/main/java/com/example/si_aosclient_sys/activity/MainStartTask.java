/*
 * Runnable that starts a software update check by executing a new UpdateCheckTask for the main
 * activity.
 */
package com.example.si_aosclient_sys.activity;

class MainStartTask implements Runnable {
	final MainActivity activity;

	MainStartTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 检查软件更新
		new UpdateCheckTask(activity).execute();
	}
}
