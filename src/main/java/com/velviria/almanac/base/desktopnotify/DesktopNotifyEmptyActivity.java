/*
 * Shrinks its window to one pixel at the top-left corner and finishes on the first touch event it
 * receives.
 */
package com.velviria.almanac.base.desktopnotify;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * 后台配置的 1 像素透明页：置于左上角，不挡操作，用户一触屏即关闭。
 */
public class DesktopNotifyEmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        // NOT_TOUCH_MODAL passes touches outside the pixel to the windows behind.
        // WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE, which reaches onTouchEvent.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        window.setAttributes(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any event, outside or on the pixel, finishes the page.
        finish();
        return true;
    }
}
