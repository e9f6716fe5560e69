/*
 * Calling getInstance forces the SoundPlayer singleton, and with it the loading of its voice
 * prompts, to be created when this runs.
 */
package com.example.si_aosclient_sys.activity;

import com.example.si_aosclient_sys.util.SoundPlayer;

/**
 * 后台加载语音提示
 */
class SplashRunnable implements Runnable {
	final HintActivity activity;

	SplashRunnable(HintActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SoundPlayer.getInstance(activity);
	}
}
