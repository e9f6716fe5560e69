package com.example.si_aosclient_sys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.example.si_aosclient_sys.R;
import com.example.si_aosclient_sys.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

	@Test
	public void tenthFrameInitsDetectorAndMouthPromptShows() throws Exception {
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra("cameraType", 1)).setup().get();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Field f = LiveActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(live);
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(480, camera.getParameters().getPreviewSize().height);

		byte[] frame = new byte[640 * 480 * 3 / 2]; // NV21
		for (int i = 0; i < 9; i++)
			shadowOf(camera).invokePreviewCallback(frame);
		File mouthModel = new File(live.getDir("authen_mouth101", Context.MODE_PRIVATE), "authen_mouth101.dat");
		mouthModel.delete();
		shadowOf(camera).invokePreviewCallback(frame); // the 10th: init
		assertEquals(Arrays.asList(115), LiveActivity.actionList);
		assertTrue(mouthModel.length() > 0);

		// Actions start 3 s after init; the next frame asks for the first action.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shadowOf(camera).invokePreviewCallback(frame);
		String mouth = live.getString(R.string.str_tips5);
		TestSupport.await(() -> mouth.equals(live.orderView.getText().toString()));
	}
}
