/*
 * Picks a disk cache directory, preferring the app's external cache and falling back to internal
 * cache storage when the external one comes back null.
 */
package com.velviria.almanac.util.common;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * 获取缓存目录
 */
public class CacheDirUtils {
    public static File getDiskCacheDir(Context context) {
        File dir = getExternalCacheDir(context);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    public static File getExternalCacheDir(Context context) {
        // The hand-built path under the external storage root is used only when SDK_INT is below
        // 8. That branch always returns a File object, never null.
        if (isExternalCacheSupported()) {
            return context.getExternalCacheDir();
        } else {
            String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
    }

    private static boolean isExternalCacheSupported() {
        return Build.VERSION.SDK_INT >= 8;
    }
}
