/*
 * Keeps the lock-enabled flag in the private "lock" preferences file. The flag is copied once from
 * the default preferences, and version 1 marks that move as done.
 */
package com.velviria.almanac.util.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velviria.almanac.util.common.PreferenceUtils2;

public class LockSettings {

    private static final String LOCK_PREFERENCES = "lock";
    private static final String KEY_LOCK_ENABLED = "k_l_s";
    private static final String KEY_VERSION = "version";

    public static boolean isLockEnabled(Context context) {
        // An absent flag means the lock is enabled.
        return getLockPreferences(context).getBoolean(KEY_LOCK_ENABLED, true);
    }

    private static SharedPreferences getLockPreferences(Context context) {
        return PreferenceUtils2.getSharedPreferences(context, LOCK_PREFERENCES);
    }

    public static void migrateLockPreferences(Context context) {
        // Version 1 marks a finished migration, so later calls do nothing.
        if (isLockPreferencesMigrated(context)) {
            return;
        }
        // An absent old value is copied as true, matching the default that isLockEnabled uses.
        boolean isLockEnable = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LOCK_ENABLED, true);
        SharedPreferences.Editor editor = getLockPreferences(context).edit();
        editor.putBoolean(KEY_LOCK_ENABLED, isLockEnable);
        editor.putInt(KEY_VERSION, 1);
        // The flag and version are committed together, so a migration is never marked done without
        // its value.
        editor.commit();
    }

    private static boolean isLockPreferencesMigrated(Context context) {
        return getLockPreferences(context).getInt(KEY_VERSION, 0) == 1;
    }

}
