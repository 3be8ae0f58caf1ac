/*
 * Returns the display metrics of the context's resources, giving screen size and density.
 */
package oms.mmc.liba_login.util.address.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
