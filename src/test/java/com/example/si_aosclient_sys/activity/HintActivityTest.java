/*
 * HintActivity waits one second, then starts LiveActivity for request code 20 with the cameraType
 * extra. It answers its own caller with result code 1200 and then finishes. startLive pins the
 * delay between 900 and 1000 ms of looper time. The other tests check that a LiveActivity answer
 * passes through with its extras, and that another request code turns into 107.
 */
package com.example.si_aosclient_sys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HintActivityTest {
	private HintActivity hint;

	// Starts the hint page with cameraType 0 and lets its one-second delay pass (setup() itself takes ~30 ms).
	private IntentForResult startLive() {
		hint = Robolectric.buildActivity(HintActivity.class, new Intent().putExtra("cameraType", 0)).setup().get();
		// About 930 ms in, nothing may have started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(hint).getNextStartedActivityForResult());
		// Another 100 ms crosses the one-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return shadowOf(hint).getNextStartedActivityForResult();
	}

	@Test
	public void startsLiveActivityForResult20WithTheExtras() {
		IntentForResult started = startLive();
		assertEquals(20, started.requestCode);
		assertEquals(LiveActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.intent.getIntExtra("cameraType", -1));
	}

	@Test
	public void passesLiveAnswerOnWith1200AndFinishes() {
		IntentForResult started = startLive();
		// LiveActivity's own result code, 30, is replaced by 1200, while result and p1 are carried
		// over.
		shadowOf(hint).receiveResult(started.intent, 30, new Intent().putExtra("result", 110).putExtra("p1", "img"));
		assertEquals(1200, shadowOf(hint).getResultCode());
		assertEquals(110, shadowOf(hint).getResultIntent().getIntExtra("result", 0));
		assertEquals("img", shadowOf(hint).getResultIntent().getStringExtra("p1"));
		assertTrue(hint.isFinishing());
	}

	@Test
	public void otherRequestCodeGives107() {
		startLive();
		// Called directly with request 21: the answer's 110 is ignored and 107 is reported.
		hint.onActivityResult(21, 30, new Intent().putExtra("result", 110));
		assertEquals(1200, shadowOf(hint).getResultCode());
		assertEquals(107, shadowOf(hint).getResultIntent().getIntExtra("result", 0));
		assertTrue(hint.isFinishing());
	}
}
