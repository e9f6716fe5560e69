/*
 * Drives LivenessDetector through its Handler under Robolectric, with the test class registered as
 * its listener so that every tips code, slip value and result lands in the three lists. Tests post
 * messages straight to d.handler and run the main looper at once: 206 first, 207 with a captured
 * image map, 201 with one frame's pose and status, and 202 with a tips code. The await helper
 * instead waits for the messages the detector's own timers post: 204 before each action and 205
 * when time runs out. start builds a fresh detector from the factory, inits it with the five raw
 * models and registers the listener. stop cancels the timers and clears the lists after every
 * test.
 */
package com.brimero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;

import com.brimero.baihe.LivenessEngine;
import com.brimero.baihe.LivenessEngine.LandMarkResult;
import com.brimero.baihe.LivenessHandle;
import com.example.si_aosclient_sys.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class LivenessDetectorTest implements FaceEngineListener {
    private final List<Integer> tips = new Vector<>();
    private final List<Float> sliped = new Vector<>();
    private final List<Anti_SpoofingResult> results = new Vector<>();
    /**
     * The buffer is 460800 bytes, the NV21 size for 640x480: 307200 luma bytes plus half as many
     * interleaved chroma bytes, all zero.
     */
    private final byte[] frame = new byte[640 * 480 * 3 / 2]; // NV21, 640x480
    private LivenessDetector d;

    public void onAntiSpoofingResult(Anti_SpoofingResult r) { results.add(r); }
    public void onSliped(float s) { sliped.add(s); }
    public void onProcessingTips(int code) { tips.add(code); }

    // A detector set up by init with the raw models, as LiveActivity does.
    private void start(int seconds, Integer... actions) {
        // Stopping first cancels the previous detector's timers and clears the lists when one test
        // calls start twice, as checkEndsEarly does.
        stop();
        d = (LivenessDetector) FaceProductionIndustory.createFaceProduction(FaceProductionIndustory.FACE_ANTI_SPOOFING);
        init(seconds, actions);
        d.registListener(this);
    }

    private void init(int seconds, Integer... actions) {
        Context c = RuntimeEnvironment.getApplication();
        // The five models are in the order the init params take them: detect, lm, blink, mouth,
        // nose. Their copies land in private dirs named after them, such as lm/lm.dat.
        int[] raw = {R.raw.authen_detect100, R.raw.lm, R.raw.authen_blink100, R.raw.authen_mouth101, R.raw.authen_nose100};
        InputStream[] models = new InputStream[5];
        for (int i = 0; i < 5; i++)
            models[i] = c.getResources().openRawResource(raw[i]);
        init(models, seconds, actions);
    }

    private void init(InputStream[] models, int seconds, Integer... actions) {
        // The timeout is a one-element array of seconds. The action codes are copied into an
        // ArrayList because Arrays.asList gives a fixed-size list. The key, region, 640x480 frame
        // size, models and trailing 1 are the same in every test.
        d.init(RuntimeEnvironment.getApplication(), new FaceEngineIntiParams("key", new int[]{seconds},
                new ArrayList<>(Arrays.asList(actions)), new float[]{0, 0, 480, 640}, 640, 480, models, 1));
    }

    @After
    public void stop() {
        // d is null when a test never built a detector, as in rotateBitmapTurnsTheFrameUpright.
        if (d != null)
            d.stop(); // cancels the timers
        tips.clear();
        sliped.clear();
        results.clear();
    }

    /**
     * d.handler's messages only take effect when the paused main looper is run here.
     */
    private void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    // Waits for a message a detector timer posts, then runs the main looper.
    private void await(int what) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, because the timer posts asynchronously. The
        // assert then fails the test if the message never came.
        for (int i = 0; i < 100 && !d.handler.hasMessages(what); i++)
            Thread.sleep(50);
        assertTrue(d.handler.hasMessages(what));
        idle();
    }

    private void post(int what, Object obj, int arg1, int arg2) {
        // obj carries the payload and arg1/arg2 carry the numbers, for example a frame's status in
        // arg1. idle handles the message before the caller's next assert.
        Message.obtain(d.handler, what, arg1, arg2, obj).sendToTarget();
        idle();
    }

    // Eye centres 70 apart (eye bucket 10); mouth points 30 and 31 `mouth` apart.
    private static LandMarkResult face(float pitch, float yaw, float mouth, float score) {
        // The engine is null, and every landmark not set below stays 0.
        LandMarkResult r = new LandMarkResult(null);
        r.pitch = pitch;
        r.yaw = yaw;
        r.score = score;
        for (int i = 22; i < 30; i += 2)
            r.landmarks[i] = 70;
        r.landmarks[62] = mouth;
        return r;
    }

    // Waits for the action to start, then feeds ActionTask's frames: {pitch, yaw, mouth, status, score}.
    private void act(int code, float[]... frames) throws InterruptedException {
        // The tip just before an action's frames must be that action's own code, for example 105
        // and then 111.
        await(204);
        assertEquals(code, (int) tips.get(tips.size() - 1));
        // f[3] goes in as arg1, and the score defaults to 0 for four-value frames. For example,
        // {0, 0, 0, 1, 11} gives pitch 0, yaw 0, mouth 0, status 1 and score 11.
        for (float[] f : frames)
            post(201, face(f[0], f[1], f[2], f.length > 4 ? f[4] : 0), (int) f[3], 0);
    }

    private void assertResult(int code, boolean passed) {
        // Exactly one result is allowed, so a second report of the same check fails here.
        assertEquals(1, results.size());
        assertEquals(code, results.get(0).getTipsCode());
        assertEquals(passed, results.get(0).isAntiSpoofingResult());
    }

    @Test
    public void refusedKeyLeavesNoEngineAndNoPass() throws Exception {
        // The engine refuses "key", so init leaves both the engine and the handle null.
        start(1, 111);
        assertNull(d.livenessEngine);
        assertNull(d.livenessHandle);
        try {
            // The refusal is an IllegalAccessException with the message "error key".
            LivenessHandle.getInstance("key", "authen_detect100.dat", 640, 480);
            fail();
        } catch (IllegalAccessException e) {
            assertEquals("error key", e.getMessage());
        }
        // The lm model was copied into its private dir even though the key was refused.
        assertTrue(new File(RuntimeEnvironment.getApplication().getDir("lm", Context.MODE_PRIVATE), "lm.dat").length() > 0);
        // Without an engine init does not succeed, so no frame is taken.
        try {
            // These are Errors, not exceptions: prepare throws IllegalAccessError "init fail" and
            // startAction throws "detect fail".
            d.prepare(frame, 640, 480);
            fail();
        } catch (IllegalAccessError e) {
            assertEquals("init fail", e.getMessage());
        }
        try {
            d.startAction(frame, 640, 480);
            fail();
        } catch (IllegalAccessError e) {
            assertEquals("detect fail", e.getMessage());
        }
        d.stop();
        d.destroy();
    }

    @Test
    public void modelStreamsReportingNothingAvailableAreStillCopied() throws Exception {
        d = (LivenessDetector) FaceProductionIndustory.createFaceProduction(FaceProductionIndustory.FACE_ANTI_SPOOFING);
        // Each stream holds 3 bytes but reports 0 available, so only reading to the end of the
        // stream gets the whole model.
        InputStream[] models = new InputStream[5];
        for (int i = 0; i < 5; i++)
            models[i] = new FilterInputStream(new ByteArrayInputStream(new byte[]{1, 2, 3})) {
                @Override
                public int available() { return 0; }
            };
        // init runs on a daemon thread joined for at most 5 s. If copying never returns,
        // assertFalse fails instead of the run hanging, and the thread cannot keep the JVM alive.
        Thread t = new Thread(() -> init(models, 1, 111));
        t.setDaemon(true);
        t.start();
        t.join(5000);
        assertFalse(t.isAlive());
        // All 3 bytes of the nose model, the fifth stream, reached its file.
        assertEquals(3, new File(RuntimeEnvironment.getApplication().getDir("authen_nose100", Context.MODE_PRIVATE), "authen_nose100.dat").length());
    }

    @Test
    public void engineAnswersMinusOneWhileUninitialised() throws Exception {
        // The constructor would run the refused key check, so the instance is made without it.
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object u = f.get(null);
        // allocateInstance leaves every field of the engine at its default value.
        LivenessEngine e = (LivenessEngine) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, LivenessEngine.class);
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        byte[] g = new byte[16];
        LandMarkResult r = new LandMarkResult(e);
        // Both overloads of each call, the 16-byte buffer for a 4x4 image and the 4x4 Bitmap, must
        // answer -1.
        int[] answers = {e.getLandMarks(g, 4, 4, r, 0), e.getLandMarks(b, r, 0),
                e.getEyeStatus(g, 4, 4, 0, 0, 0, 1, 1), e.getEyeStatus(b, 0, 0, 0, 1, 1),
                e.getMouthStatus(g, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0), e.getMouthStatus(b, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                e.getNoseStatus(g, 4, 4, 0, 0, r), e.getNoseStatus(b, 0, 0, r)};
        for (int a : answers)
            assertEquals(-1, a);
        LivenessHandle h = (LivenessHandle) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, LivenessHandle.class);
        // The handle, made the same way, also answers -1 from getFaces.
        assertEquals(-1, h.getFaces(g, 4, 4, new LivenessHandle.FaceResult(h), 0));
    }

    @Test
    public void actionsCompleteAndCheckPassesWithImageKept() throws Exception {
        // Five seconds lets both actions, 111 and then 116, finish before any 205 is posted.
        start(5, 111, 116);
        post(206, null, 0, 0);
        HashMap<byte[], LandMarkResult> image = new HashMap<>();
        // Pitch 5, yaw -5 and score 10 make this an image the detector keeps. The yaw-15 image in
        // the next test is dropped.
        image.put(frame, face(5, -5, 0, 10));
        post(207, image, 480, 640); // convertYUV2Bitmap takes the frame's height first
        // Pitches -3, -10 and -20 complete 111, and onSliped reports -1, -2 and -3, one value per
        // frame.
        act(111, new float[]{-3, 0, 0, -1}, new float[]{-10, 0, 0, -1}, new float[]{-20, 0, 0, -1});
        assertEquals(Arrays.asList(-1f, -2f, -3f), sliped);
        act(116, new float[]{0, 0, 0, 1}, new float[]{0, 0, 0, 0}); // open, then closed
        // 105 comes before each action's own code.
        assertEquals(Arrays.asList(105, 111, 105, 116), tips);
        assertResult(110, true);
        // The kept NV21 frame has become a Bitmap key by the time the result is reported.
        assertTrue(results.get(0).getImageMap().keySet().iterator().next() instanceof Bitmap);
    }

    @Test
    public void rotateBitmapTurnsTheFrameUpright() {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // Turning by 270 degrees swaps the sides, so 640x480 becomes 480x640.
        Bitmap rotated = ImageUtils.rotateBitmap(frame, 270);
        assertEquals(480, rotated.getWidth());
        assertEquals(640, rotated.getHeight());
        assertEquals(640, frame.getWidth()); // a copy
    }

    @Test
    public void otherActionsCompleteAndCheckEndsWithoutImage() throws Exception {
        start(5, 112, 113, 114, 115);
        post(206, null, 0, 0);
        HashMap<byte[], LandMarkResult> image = new HashMap<>();
        image.put(frame, face(0, 15, 0, 10)); // turned: not kept
        post(207, image, 480, 640);
        // resultMaps only holds kept images, so the turned frame leaves it empty.
        assertTrue(d.resultMaps.isEmpty());
        // Pitch rising through 3, 10 and 20 completes 112, the mirror of 111's falling pitch.
        act(112, new float[]{3, 0, 0, -1}, new float[]{10, 0, 0, -1}, new float[]{20, 0, 0, -1});
        // Turns need the nose status 1; -1 (not computed) neither passes nor fails.
        act(113, new float[]{0, 3, 0, -1}, new float[]{0, 10, 0, -1}, new float[]{0, 20, 0, 1});
        // Yaw falling through -3, -10 and -20, with nose status 1 on the last frame, completes
        // 114.
        act(114, new float[]{0, -3, 0, -1}, new float[]{0, -10, 0, -1}, new float[]{0, -20, 0, 1});
        act(115, new float[]{0, 0, 0, -1}, new float[]{0, 0, 7, -1}, new float[]{0, 0, 21, -1}); // mouth opens
        assertEquals(Arrays.asList(105, 112, 105, 113, 105, 114, 105, 115), tips);
        // Every action passed, but with no image kept the check ends as 109 and is not passed.
        assertResult(109, false);
    }

    @Test
    public void checkEndsEarly() throws Exception {
        start(5, 111);
        post(206, null, 0, 0);
        act(111, new float[]{0, 0, 0, -1}, new float[]{0, 10, 0, -1}, new float[]{0, 20, 0, -1}); // head shaken
        // Yaw reaching 20 during the pitch action ends the check at once with 108.
        assertResult(108, false);
        start(5, 116);
        post(206, null, 0, 0);
        float[] poor = {0, 0, 0, 1, 11}; // score above 10
        // Four such frames end the mouth action with 102 before it can pass.
        act(116, poor, poor, poor, poor);
        assertResult(102, false);
    }

    @Test
    public void checkReportsOneResultAndTimesOutAgainAfterStopAndInit() throws Exception {
        start(1, 111);
        post(206, null, 0, 0);
        await(204);
        Message.obtain(d.handler, 202, 108).sendToTarget(); // two frames in flight both end the check
        Message.obtain(d.handler, 202, 102).sendToTarget();
        idle();
        // Only the first 202 reaches the listener.
        assertResult(108, false);
        // stop and then init reuse the same detector without registering again, and its result
        // still reaches this listener.
        d.stop();
        results.clear();
        init(1, 111);
        post(206, null, 0, 0);
        await(204);
        // With a 1 s limit the timer posts 205, and the check ends with 107.
        await(205);
        assertResult(107, false);
    }

    @Test
    public void actionTimesOutAfterAnotherCompleted() throws Exception {
        start(1, 111, 112);
        post(206, null, 0, 0);
        act(111, new float[]{-3, 0, 0, -1}, new float[]{-10, 0, 0, -1}, new float[]{-20, 0, 0, -1});
        // With no frames, this only waits for 112 to start and leaves it to time out.
        act(112);
        // Completing 111 alone reports nothing.
        assertTrue(results.isEmpty());
        await(205);
        assertResult(107, false);
    }
}
