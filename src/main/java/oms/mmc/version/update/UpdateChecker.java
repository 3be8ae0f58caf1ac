/*
 * Performs no network lookup: checkUpdate only shows the "already latest" toast when asked to, and
 * appId is passed along but not read.
 */
package oms.mmc.version.update;

import android.app.Activity;
import android.widget.Toast;

/**
 * 版本更新检查。没有可用的更新服务时视为已是最新版本；需要提示时告诉用户。
 */
public class UpdateChecker {
    private static final UpdateChecker INSTANCE = new UpdateChecker();


    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(Activity activity, String appId, boolean showTip) {
        // A toast is shown only when a tip was requested and the activity is non-null and not
        // finishing.
        if (showTip && activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    public void checkUpdateQuietly(Activity activity, String appId, boolean showTip) {
        // The showTip argument is replaced by false, so this never shows anything.
        checkUpdate(activity, appId, false);
    }
}
