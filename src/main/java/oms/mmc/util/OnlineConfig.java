/*
 * Keeps online parameters as strings in the private preferences file mmc_online_config: put stores
 * a value, and getValue reads it back with an empty or caller-given default. The static init, load
 * and update only open that file. The instance update posts its listener to the main thread.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * 在线参数（远程开关）。参数保存在本地 SharedPreferences 中，没有下发的参数取调用方给的默认值。
 */
public class OnlineConfig {

    private static final String PREFS = "mmc_online_config";
    private static final OnlineConfig INSTANCE = new OnlineConfig();

    public interface OnConfigLoadedListener {
        void onLoaded();
    }

    public static OnlineConfig getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means every caller, Activity or not, reaches the
        // same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        prefs(context);
    }

    public static void load(Context context) {
        prefs(context);
    }

    public static void update(Context context) {
        prefs(context);
    }

    /** 保存一个下发的参数值。 */
    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, and reads see the new value at once from the
        // in-memory copy.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key) {
        // An absent key gives "", so callers cannot tell a missing parameter from an empty one.
        return prefs(context).getString(key, "");
    }

    public static String getString(Context context, String key) {
        return getValue(context, key);
    }

    public String getValue(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public String getString(Context context, String key, String defValue) {
        return getValue(context, key, defValue);
    }

    public void update(Context context, String appId, final OnConfigLoadedListener listener) {
        prefs(context);
        if (listener != null) {
            // Because it is posted, onLoaded runs after update returns, even when called on the
            // main thread; a null listener is skipped.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoaded();
                }
            });
        }
    }
}
