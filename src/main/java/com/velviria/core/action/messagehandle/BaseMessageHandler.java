/*
 * Carries out each message action by turning its extra text into an intent, a service start, an
 * event or a toast. URLs, package names and tips arrive as plain strings, while downloads and
 * inner modules arrive as JSON. Every activity launch goes through start. The lock-screen variants
 * parse their JSON models and fall through to the plain actions, because this base has no lock
 * screen.
 */
package com.velviria.core.action.messagehandle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.velviria.almanac.base.service.AlcDowloadApkService;
import com.velviria.core.action.model.ActionParser;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.channel.ChannelUtil;

public class BaseMessageHandler implements MessageHandler {

    /**
     * Key under which openCustomerEvent hands its extra to ChannelUtil.onEvent.
     */
    public static final String EVENT_CUSTOMER = "push_customer_event";

    @Override
    public void launchApp(Context context) {
        // Null when the package has no launcher activity; then nothing is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            start(context, intent);
        }
    }

    @Override
    public void openUrl(Context context, String extra) {
        // An empty or null extra starts nothing.
        if (!TextUtils.isEmpty(extra)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(extra)));
        }
    }

    @Override
    public void openInnerUrl(Context context, String extra) {
        // Opens extra in WebBrowserActivity with an empty title.
        WebBrowserActivity.openUrlWithTitle(context, extra, "");
    }

    /** Opens the activity that the JSON's moudle_name names. */
    @Override
    public void openInnerMoudle(Context context, String extra) {
        // Null for invalid JSON, an unknown class or a non-activity class; then nothing is
        // started.
        Intent intent = getOpenInnerMoudleWithScreenLockIntent(context, extra);
        if (intent != null) {
            start(context, intent);
        }
    }

    /** Opens the market page of the package given in extra, or of this app when extra is null. */
    @Override
    public void openMarket(Context context, String extra) {
        // TextUtils.isEmpty also sends an empty string to this app's own package.
        String pkg = TextUtils.isEmpty(extra) ? context.getPackageName() : extra;
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }

    /** Downloads the app of the JSON action {title, desc, url, packname, version} with AlcDowloadApkService. */
    @Override
    public void openDownLoadApp(Context context, String extra, boolean isSilent) {
        ActionParser action = ActionParser.parse(extra);
        // Invalid JSON or an empty url ends the action before any service starts. Installed
        // versions are not compared here; ActionUtil.canHandle does that from the same packname
        // and version fields.
        if (action == null || TextUtils.isEmpty(action.url)) {
            return;
        }
        Intent intent = new Intent(context, AlcDowloadApkService.class);
        intent.putExtra("ext_data", action.title);
        intent.putExtra("ext_data_1", action.url);
        context.startService(intent);
        // Silent runs start the download with no toast, and so does an empty desc.
        if (!isSilent && !TextUtils.isEmpty(action.desc)) {
            Toast.makeText(context, action.desc, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openTipDialog(Context context, String extra) {
        if (!TextUtils.isEmpty(extra)) {
            // Shown as a long toast rather than a dialog.
            Toast.makeText(context, extra, Toast.LENGTH_LONG).show();
        }
    }

    /** The treasury screen belongs to the app; the base has none to open. */
    @Override
    public void openBaoku(Context context, String extra) {
    }

    @Override
    public void openCustomerEvent(Context context, String extra) {
        // extra is passed on as the event's value.
        ChannelUtil.onEvent(context, EVENT_CUSTOMER, extra);
    }

    /** Without a lock screen of its own, the base opens the page at once. */
    @Override
    public void openUrlWithScreenLock(Context context, String moduleData) {
        // Only the url is used; the image, times and texts parsed beside it play no part here.
        UrlWithScreenLockInfo info = UrlWithScreenLockInfo.parseModuleData(moduleData);
        if (info != null && !TextUtils.isEmpty(info.url)) {
            openInnerUrl(context, info.url);
        }
    }

    @Override
    public void openInnerMoudleWithScreenLock(Context context, String moduleData) {
        // Both take the same module JSON, so the inner-module path serves this one.
        openInnerMoudle(context, moduleData);
    }

    @Override
    public void onRemedyScreenLock(Context context, String moduleData) {
    }

    /**
     * The intent for the activity that the JSON's moudle_name names, with its data as the
     * "ext_data" extra; null when the JSON is invalid or names no activity of this app.
     */
    public static Intent getOpenInnerMoudleWithScreenLockIntent(Context context, String moduleData) {
        GoMoudleWithScreenLockInfo info = GoMoudleWithScreenLockInfo.parseModuleData(moduleData);
        if (info == null || TextUtils.isEmpty(info.moudleName)) {
            return null;
        }
        try {
            // Class.forName also runs the class's static initializers, before the Activity check
            // below.
            Class<?> target = Class.forName(info.moudleName);
            // Rejects names of non-activity classes, such as a service, so no other kind of
            // component is started.
            if (!Activity.class.isAssignableFrom(target)) {
                return null;
            }
            Intent intent = new Intent(context, target);
            if (info.data != null) {
                intent.putExtra("ext_data", info.data);
            }
            return intent;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-activity context, such as the application or a service,
        // requires FLAG_ACTIVITY_NEW_TASK or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A RuntimeException, such as ActivityNotFoundException when nothing handles the
            // intent, is swallowed so the action does not crash the caller.
            context.startActivity(intent);
        } catch (RuntimeException ignored) {
            // no activity for the intent
        }
    }
}
