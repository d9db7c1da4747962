/*
 * Checks that L's static log level decides which of its six calls reach logcat. Robolectric's
 * ShadowLog records each call, and each level is tried in turn. The level is restored to NORMAL at
 * the end, because it outlasts this test.
 */
package com.pelvador.logmanager;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LTest {

    /**
     * Clears ShadowLog first, so the result holds only these six calls, as their Log priority
     * constants in call order.
     */
    private static List<Integer> logAll() {
        ShadowLog.clear();
        L.d("t", "d");
        L.i("t", "i");
        L.v("t", "v");
        L.w("t", "w");
        L.e("t", "e");
        L.wtf("t", "wtf");
        List<Integer> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            levels.add(item.type);
        }
        return levels;
    }

    @Test
    public void levelGatesWhatReachesLog() {
        // Expects the NORMAL level here, so this line depends on no earlier test leaving L at
        // another level.
        assertEquals(List.of(Log.WARN, Log.ERROR, Log.ASSERT), logAll());
        try {
            L.setLogLevel(L.LogLevel.FULL);
            assertEquals(List.of(Log.DEBUG, Log.INFO, Log.VERBOSE, Log.WARN, Log.ERROR, Log.ASSERT),
                    logAll());
            L.setLogLevel(L.LogLevel.NONE);
            assertEquals(List.of(), logAll());
        } finally {
            // Runs even when an assertion fails, so later tests in the same JVM start at NORMAL.
            L.setLogLevel(L.LogLevel.NORMAL);
        }
    }
}
