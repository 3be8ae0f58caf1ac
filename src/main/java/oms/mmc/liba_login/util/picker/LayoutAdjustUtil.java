/*
 * Makes root pad for system windows and requests insets again so this applies now.
 */
package oms.mmc.liba_login.util.picker;

import android.view.View;

public class LayoutAdjustUtil {

    public static void adjust(View root) {
        root.setFitsSystemWindows(true);
        root.requestApplyInsets();
    }
}
