/*
 * Push-notification prompt stored under "alc_key_settings" that keeps push tags in step with the
 * user's choice. Dismissing the prompt adds the open_PushNotifyKey tag, and cancelling it deletes
 * that tag. Tag results are logged only in debug builds and only when the call succeeds.
 */
package oms.mmc.app.almanac_inland.version;

import com.velviria.almanac.base.dialog.PushNotifyDialogBase;
import com.velviria.almanac.base.push.PushConfig;
import com.velviria.core.log.AppLogger;
import com.velviria.push.core.stats.PushTagHelper;

import oms.mmc.util.LogUtil;

public class PushTagModule extends PushNotifyDialogBase {

    @Override
    public void onDismissed() {
        // The base class handles the dismissal first; the tag request then runs asynchronously and
        // reports back through the listener.
        super.onDismissed();

        LogUtil.log("[version] addPushTag ");

        PushTagHelper.addTags(getContext(), new PushTagHelper.TagResultListener() {
            @Override
            public void onResult(boolean result) {
                if (LogUtil.debug) {
                    if (result) {
                        AppLogger.log("addTags", result + "");
                    }
                }
            }
        }, PushConfig.open_PushNotifyKey);

    }

    @Override
    public void onCancelled() {
        super.onCancelled();

        // This delete listener also logs under the "addTags" label.
        PushTagHelper.deleteTags(getContext(), new PushTagHelper.TagResultListener() {
            @Override
            public void onResult(boolean result) {
                if (LogUtil.debug) {
                    if (result) {
                        AppLogger.log("addTags", result + "");
                    }
                }
            }
        }, PushConfig.open_PushNotifyKey);

    }
}
