/*
 * Robolectric tests for the instance from Calculator.getInstance. Each feed call restarts it with
 * reCal, runs one check over (f, f2) pairs and returns the last code; the tests expect 0 for a
 * completed series, 1 while input is still needed, and 2 or 3 for certain f2 patterns.
 */
package com.brimero.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    interface Check { int run(float f, float f2); }

    private final Calculator c = Calculator.getInstance();

    // Feeds (f, f2) pairs after reCal and returns the last code.
    private int feed(Check check, float... pairs) {
        // reCal comes first because the same instance serves every test and keeps its history
        // between calls.
        c.reCal();
        int code = -1;
        for (int i = 0; i < pairs.length; i += 2)
            code = check.run(pairs[i], pairs[i + 1]);
        return code;
    }

    @Test
    public void passes() {
        assertEquals(0, feed(c::isBlink, 1, 0, 1.2f, 0, 0.3f, 0));
        assertEquals(0, feed(c::isOpen, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0));
        assertEquals(0, feed(c::isMouthOpen, 0.1f, 0, 0.2f, 0, 0.4f, 0));
        assertEquals(0, feed(c::isIllegealIncrease, 1, 0, 2, 0, 3.5f, 0));
        assertEquals(0, feed(c::isSlipedIncrease, 1, 0, 2, 0, 3.5f, 0));
        assertEquals(0, feed(c::isSlipedDecrease, -1, 0, -2, 0, -3.5f, 0));
    }

    @Test
    public void waitsForMore() {
        assertEquals(1, feed(c::isBlink, 0, 0, 1, 0)); // no open-then-closed
        assertEquals(1, feed(c::isOpen, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0)); // lone open frame
        assertEquals(1, feed(c::isMouthOpen, 0.1f, 0, 0.2f, 0, 0.25f, 0)); // rise below 0.2
        assertEquals(1, feed(c::isIllegealIncrease, 1, 0, 2, 0, 2.5f, 0)); // below 3
        assertEquals(1, feed(c::isSlipedIncrease, 2, 0, 3, 0, 3.5f, 0)); // rise below 2
        assertEquals(1, feed(c::isSlipedDecrease, -1, 0, -3.5f, 0, -3.5f, 0)); // one drop
    }

    @Test
    public void mostScoresAbove10Give2() {
        Check[] checks = {c::isBlink, c::isOpen, c::isMouthOpen, c::isSlipedIncrease, c::isSlipedDecrease};
        for (Check k : checks) {
            // Expects 2 when the first three f2 values exceed 10, even though the fourth is 2;
            // with only two such values the code is 1.
            assertEquals(2, feed(k, 1, 11, 1, 11, 1, 12, 1, 2));
            assertEquals(1, feed(k, 1, 11, 1, 11, 1, 2, 1, 2));
        }
    }

    @Test
    public void scoreRiseOf5Gives3() {
        Check[] checks = {c::isBlink, c::isOpen, c::isMouthOpen};
        for (Check k : checks) {
            // An f2 rise from 2 to 7 is expected to give 3, and only these three checks are tested
            // for it.
            assertEquals(3, feed(k, 1, 2, 1, 7));
            assertEquals(1, feed(k, 1, 7, 1, 2)); // a drop is no jump
        }
    }

    @Test
    public void historyIsClearedByReCalAndByADrop() {
        feed(c::isBlink, 1, 0);
        c.reCal();
        // Right after reCal, one (0, 0) pair returns 1 because the earlier (1, 0) was forgotten.
        assertEquals(1, c.isBlink(0, 0));
        c.isBlink(1, 0);
        assertEquals(0, c.isBlink(0, 0)); // "010" kept without reCal
        // The drop restarts the series at 2, 3, 4.5.
        assertEquals(0, feed(c::isSlipedIncrease, 1, 0, 2, 0, 1, 0, 2, 0, 3, 0, 4.5f, 0));
    }
}
