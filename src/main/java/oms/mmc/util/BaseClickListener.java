/*
 * Throttles clicks per listener instance. onClick is final, and subclasses put their handling in
 * onViewClick, which runs only for accepted clicks.
 */
package oms.mmc.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点的点击监听：距上一次有效点击不足 500 毫秒的点击被忽略。
 */
public abstract class BaseClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500L;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A value of 0 means no click yet, and elapsedRealtime ignores wall-clock changes. With
        // clicks at 1000 and 1300 ms, the second is dropped without resetting the timer, so one at
        // 1600 is accepted.
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    protected abstract void onViewClick(View v);
}
