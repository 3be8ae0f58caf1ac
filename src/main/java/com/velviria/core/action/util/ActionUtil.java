/*
 * Decides whether a download action still needs running by comparing the installed package with
 * the action's fields.
 */
package com.velviria.core.action.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velviria.core.action.model.ActionParser;

public class ActionUtil {

    /**
     * Whether the download action has work to do: true when its app is not installed, or is
     * installed with a version code below the action's version. A null action or one without a
     * package or url cannot be handled.
     */
    public static boolean canHandle(Context context, ActionParser action) {
        if (action == null || TextUtils.isEmpty(action.packName) || TextUtils.isEmpty(action.url)) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(action.packName, 0);
            // Example: installed versionCode 5 and action version 6 give true; with version 0
            // (absent), an installed app with a positive version code counts as current.
            return info.versionCode < action.version;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed always needs the download.
            return true;
        }
    }
}
