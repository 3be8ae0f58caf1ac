/*
 * Lazily creates one PluginLauncher. It is initialised with a small notification icon, a channel
 * id and, on Android O and later, a low-importance notification channel. openArPlugin builds an
 * intent naming a component inside the AR plugin package and asks the launcher to start it with a
 * plugin name and version tag. getInstance uses double-checked locking on a volatile field, so
 * only the Activity from the first call is ever used.
 */
package com.velviria.almanac.base.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velviria.almanac.base.R;
import com.velviria.linghithost.launcher.PluginLauncher;
import com.velviria.linghithost.plugin.PluginManager;

public class NotificationHelper {

    private static final String TAG = "a";

    private Context context;
    private static volatile NotificationHelper instance;
    private final PluginLauncher notifier;

    /**
     * The Activity from the first getInstance call is kept for the singleton's lifetime; contexts
     * passed by later callers are ignored.
     */
    private NotificationHelper(Activity context) {
        this.context = context;
        notifier = new PluginLauncher();
        notifier.init(context, R.drawable.push_down_small_icon, "com.oms.almanac.ar", createChannel());
    }

    private NotificationChannel createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id matches the one passed to init. Below API 26 the method returns null,
            // because NotificationChannel does not exist there. Lights, Do Not Disturb bypass and
            // vibration are all turned off, and content is visible on the lock screen.
            NotificationChannel channel = new NotificationChannel("com.oms.almanac.ar", "顺历ar", NotificationManager.IMPORTANCE_LOW);
            channel.canBypassDnd();
            channel.canShowBadge();
            channel.enableLights(false);//设置指示灯
            channel.setBypassDnd(false);//设置绕过请勿打扰模式
            channel.setDescription("顺历ar");
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            return channel;
        }
        return null;
    }

    public static NotificationHelper getInstance(Activity context) {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the first check from each building a launcher.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }


    public void openArPlugin() {
        Intent intent = new Intent();
        // The package and class names must match the component inside the plugin. The two strings
        // passed to launch are given to the launcher as the plugin name and version tag.
        intent.setComponent(PluginManager.createComponentName("mmc.com.shunliar", "mmc.com.lib.CameraMainActivity"));
        notifier.launch(intent, "shunli_ar_plugin", "plugin_v101");
    }


}
