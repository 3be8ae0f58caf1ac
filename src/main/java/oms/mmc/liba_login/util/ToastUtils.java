/*
 * Shows short toasts from a resource id or a string, using the application context; string toasts
 * are first converted to traditional or simplified Chinese depending on a string resource.
 */
package oms.mmc.liba_login.util;

import android.content.Context;
import android.widget.Toast;

import oms.mmc.util.ChineseConverter;
import oms.mmc.liba_login.R;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        // Android resource ids are positive, so zero or a negative id is treated as nothing to
        // show.
        if (resId <= 0) {
            return;
        }

        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        if (ViewUtils.isAnyEmpty(text)) {
            return;
        }
        String t;
        // A value of "1" selects traditional characters; any other value converts to simplified.
        if ("1".equals(context.getString(R.string.liba_language_envir))) {
            t = ChineseConverter.toTraditional(text);
        } else {
            t = ChineseConverter.toSimplified(text);
        }
        Toast.makeText(context.getApplicationContext(), t, Toast.LENGTH_SHORT).show();
    }


}
