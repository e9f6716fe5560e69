/*
 * Runs LiveActivity on a ShadowCamera registered as camera 1, and reads its private camera and
 * faceEngine fields by reflection. The first test feeds preview frames: the tenth inits the
 * detector, which throws IllegalAccessError "init fail" under the refused licence. By then the
 * action list is [115] and the mouth model has been copied. The second test checks that the
 * preview runs again after pause and resume, and that stopping before the tenth frame leaves
 * faceEngine null.
 */
package com.example.si_aosclient_sys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;

import com.brimero.sdk.FaceEngineObject;
import com.example.si_aosclient_sys.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

	@Test
	public void tenthFrameInitsDetectorAndMouthPromptShows() throws Exception {
		// The camera must be registered before the activity is built, because setup opens it.
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		LiveActivity live = Robolectric.buildActivity(LiveActivity.class, new Intent().putExtra("cameraType", 1)).setup().get();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera camera = (Camera) field(live, "camera");
		// The preview is set to 640x480, the size the NV21 frames below match.
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(480, camera.getParameters().getPreviewSize().height);

		byte[] frame = new byte[640 * 480 * 3 / 2]; // NV21
		for (int i = 0; i < 9; i++)
			shadowOf(camera).invokePreviewCallback(frame);
		File mouthModel = new File(live.getDir("authen_mouth101", Context.MODE_PRIVATE), "authen_mouth101.dat");
		// The file is deleted so that a non-empty file afterwards proves the tenth frame copied it
		// again.
		mouthModel.delete();
		try {
			shadowOf(camera).invokePreviewCallback(frame); // the 10th: init, which the refused licence fails
			fail();
		} catch (IllegalAccessError e) {
			assertEquals("init fail", e.getMessage());
		}
		assertEquals(Arrays.asList(115), LiveActivity.actionList);
		assertTrue(mouthModel.length() > 0);

		// Behind the licence: the detector's prompt for the mouth action reaches the screen.
		((FaceEngineObject) field(live, "faceEngine")).notifyListenersOnProcessingTips(115);
		assertEquals(live.getString(R.string.str_tips5), live.orderView.getText().toString());
	}

	@Test
	public void previewRestartsAfterPauseAndScreenStopsBeforeAnyCheck() throws Exception {
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class).setup();
		LiveActivity live = controller.get();
		// The texture callback starts the preview, and a null texture with zero size is enough for
		// it.
		live.onSurfaceTextureAvailable(null, 0, 0);
		assertTrue(shadowOf((Camera) field(live, "camera")).isPreviewing());
		controller.pause().resume(); // a dialog over the screen, then gone
		assertTrue(shadowOf((Camera) field(live, "camera")).isPreviewing());
		controller.pause().stop(); // before the tenth frame: the detector was never set up
		assertEquals(null, field(live, "faceEngine"));
	}

	/**
	 * Reads a private LiveActivity field and throws NoSuchFieldException if the name is wrong.
	 */
	private static Object field(LiveActivity live, String name) throws Exception {
		Field f = LiveActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(live);
	}
}
