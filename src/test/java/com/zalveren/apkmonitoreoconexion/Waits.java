package com.zalveren.apkmonitoreoconexion;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** Lets the main looper run until background work has answered. */
final class Waits {
    /**
     * The condition is checked again only after the paused main looper has been idled and
     * background threads have had 20 ms. A timeout fails the test.
     */
    static void until(BooleanSupplier condition, long timeoutMs) {
        // Converts to nanoseconds for the monotonic clock: 15_000 ms gives 15_000_000_000 ns.
        long end = System.nanoTime() + timeoutMs * 1_000_000;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the snackbar shown in the activity, waiting for it. */
    static String snackbar(Activity activity) {
        // The snackbar's text view exists only after its show has run on the looper, so the lookup
        // is retried.
        until(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null, 10_000);
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }
}
