/*
 * The constructor loads five raw voice prompts into a one-stream SoundPool, keyed by resource id;
 * the singleton is built with the application context.
 */
package com.example.si_aosclient_sys.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.example.si_aosclient_sys.R;

/**
 * 播放活体检测的语音提示
 */
public class SoundPlayer {

	private static SoundPlayer instance;

	private final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

	// 语音资源id -> SoundPool中的声音id
	private final SparseIntArray sounds = new SparseIntArray();

	private SoundPlayer(Context context) {
		for (int rawId : new int[] { R.raw.openclosemouth, R.raw.zhayan, R.raw.yangtou,
				R.raw.youyaotou, R.raw.zuoyaotou }) {
			sounds.put(rawId, soundPool.load(context, rawId, 1));
		}
	}

	public static synchronized SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context.getApplicationContext());
		}
		return instance;
	}

	public void play(int rawId) {
		// Loading is asynchronous, so a prompt played right after creation may be silent; an
		// unknown raw id maps to 0.
		soundPool.play(sounds.get(rawId), 1f, 1f, 0, 0, 1f);
	}
}
