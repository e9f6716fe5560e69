/*
 * Checks FaceEngineObject's listener list through its notify methods. A null listener is refused
 * with NullPointerException. Registering the same listener twice still delivers each tips code
 * once, and removing it twice is harmless. The second test has a listener remove itself while a
 * result is being delivered, and expects the other listener to receive that result anyway.
 */
package com.brimero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceEngineObjectTest {
    /**
     * Holds each processing-tips code the shared listener receives, in order. JUnit makes a new
     * instance for each test, so the list starts empty.
     */
    private final List<Integer> calls = new ArrayList<>();
    private final FaceEngineListener listener = new FaceEngineListener() {
        public void onAntiSpoofingResult(Anti_SpoofingResult result) { }
        public void onSliped(float sliped) { }
        public void onProcessingTips(int code) { calls.add(code); }
    };

    @Test
    public void registrationRules() {
        FaceEngineObject o = new FaceEngineObject();
        try {
            o.registFaceEngineListener(null);
            fail();
        } catch (NullPointerException expected) {
        }
        o.registFaceEngineListener(listener);
        // A duplicate registration must not add a second entry, or the list would become [105,
        // 105].
        o.registFaceEngineListener(listener);
        o.notifyListenersOnProcessingTips(105);
        assertEquals(Arrays.asList(105), calls); // added once
        o.unregistFaceEngineListener(listener);
        // Removing a listener that is no longer registered must not throw.
        o.unregistFaceEngineListener(listener);
        o.notifyListenersOnProcessingTips(111);
        assertEquals(Arrays.asList(105), calls);
    }

    @Test
    public void listenerMayUnregisterInsideItsCallback() {
        FaceEngineObject o = new FaceEngineObject();
        o.registFaceEngineListener(new FaceEngineListener() {
            // This changes the listener list from inside the delivery loop, and the call must not
            // throw.
            public void onAntiSpoofingResult(Anti_SpoofingResult result) { o.unregistFaceEngineListener(this); }
            public void onSliped(float sliped) { }
            public void onProcessingTips(int code) { }
        });
        List<Anti_SpoofingResult> results = new ArrayList<>();
        o.registFaceEngineListener(new FaceEngineListener() {
            public void onAntiSpoofingResult(Anti_SpoofingResult result) { results.add(result); }
            public void onSliped(float sliped) { }
            public void onProcessingTips(int code) { }
        });
        o.notifyListenerOnAnti_Spoofing(new Anti_SpoofingResult());
        assertEquals(1, results.size()); // the listener after it still gets the result
    }
}
