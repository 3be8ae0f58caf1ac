/*
 * Keeps a random visitor id in its own preferences file, separate from the shared store, and
 * serves the device id from DeviceIdUtil.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 访客标识：未登录用户的随机标识，首次取用时生成并保存；ltvId 是设备标识。
 */
public class VisitorIdManager {

    private static final String PREFS = "mmc_visitor";
    private static final String KEY_VISITOR_ID = "visitor_id";
    private static final VisitorIdManager INSTANCE = new VisitorIdManager();

    public static VisitorIdManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized makes the read, create and write one step, so two first calls on different
     * threads get the same id; apply updates the in-memory value before the lock is released.
     */
    public synchronized String getVisitorId(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_VISITOR_ID, null);
        if (id == null) {
            // A random UUID with its hyphens removed: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // Written once; later calls find it and return it unchanged until app data is cleared.
            sp.edit().putString(KEY_VISITOR_ID, id).apply();
        }
        return id;
    }

    public String getLtvId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }
}
