package com.example.si_aosclient_sys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.service.ServiceStub;

import java.util.function.BooleanSupplier;

/** Shared by the screens' tests: the service stand-in, and waiting for its answers. */
public final class TestSupport {

	private TestSupport() {
	}

	public static void startService() {
		ServiceStub.start();
	}

	/** Runs the main looper until the condition holds (an HTTP answer arrives), at most 10 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}
}
