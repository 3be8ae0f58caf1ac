/*
 * Sets up an Activity's window so content is drawn under a transparent status bar, and switches
 * the status bar icons between dark and light. initWindow does the work, and init, prepare and
 * applyTheme only call it. setStatusBarDark touches just the icon bit, so it can be called after
 * any of them.
 */
package com.velviria.almanac.util.system;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口与状态栏设置：沉浸式（透明）状态栏、状态栏图标深浅色。
 */
public class ActivityHelper {

    /** 状态栏透明，内容延伸到状态栏下。可在 super.onCreate 之前调用。 */
    public static void initWindow(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the translucent flag would put its own tint on the bar, so it is
            // cleared; the window is then told to draw the bar background, which setStatusBarColor
            // needs in order to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            // The layout flags are ORed into the current ones so other visibility bits stay.
            // LAYOUT_FULLSCREEN places content under the bar, and LAYOUT_STABLE keeps the insets
            // from changing.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            // Before API 21 there is no setStatusBarColor, so the translucent flag is how content
            // gets under the bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void init(Activity activity) {
        initWindow(activity);
    }

    public static void prepare(Activity activity) {
        initWindow(activity);
    }

    public static void applyTheme(Activity activity) {
        initWindow(activity);
    }

    /** dark 为 true 时状态栏用深色图标（适合浅色背景），API 23 起有效。 */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; every other visibility flag, including
        // those set by initWindow, is kept.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
