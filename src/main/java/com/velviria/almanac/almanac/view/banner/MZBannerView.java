/*
 * ViewPager that advances itself through a Runnable posted to a main-thread Handler. The Runnable
 * reposts itself on every run, so the cycle continues until pause removes it.
 */
package com.velviria.almanac.almanac.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的横幅：start 后每 3 秒翻到下一页，pause 停止。
 */
public class MZBannerView extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps to the first page: with 4 pages, page 3 moves to (3+1)%4 = 0. With one
                // page or no adapter, it only reschedules.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            handler.postDelayed(this, 3000);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Clearing first keeps repeated start calls from stacking several cycles.
        pause();
        handler.postDelayed(next, 3000);
    }

    public void pause() {
        handler.removeCallbacks(next);
    }
}
