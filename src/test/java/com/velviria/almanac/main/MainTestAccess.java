/*
 * Helpers for tests that wait on asynchronous app work and lay views out again. runUntil
 * alternates real sleeps, which let worker threads progress, with advances of the main looper's
 * clock, which deliver their callbacks and due timers.
 */
package com.velviria.almanac.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

/** Lets the app's background work (HTTP, image decoding) and its main-thread callbacks run. */
public final class MainTestAccess {

    public interface Condition {
        boolean met();
    }

    private MainTestAccess() {
    }

    public static void runUntil(Condition condition) throws InterruptedException {
        // Runs at most 60 rounds, each of 50 ms real time and 100 ms looper time, then returns
        // whether or not the condition holds; callers assert afterwards.
        for (int i = 0; i < 60 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Measures and lays the view out again at its size (after a scroll or a data change). */
    public static void relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
