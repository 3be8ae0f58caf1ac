/*
 * Groups an empty-text test, the device identifier, connectivity checks, Android version checks,
 * date formatting and writing a bitmap to a file. None of it keeps state, and BitmapUtil uses
 * saveBitmap for its pre-Android-10 path.
 */
package oms.mmc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.core.utdid.UtdidProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备、网络与系统版本相关的工具方法。
 */
public class DeviceIdUtil {

    /**
     * The literal text "null" also counts as empty, as produced by String.valueOf on a null
     * object.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0 || "null".contentEquals(text);
    }

    /** 设备唯一标识（保存在系统设置中，卸载重装不变）。 */
    public static String getDeviceId(Context context) {
        return UtdidProvider.getUtdid(context);
    }

    /**
     * getUdid, DeviceUtils.getDeviceId and IdHelper.fetchDeviceId all end in this same identifier.
     */
    public static String getUdid(Context context) {
        return getDeviceId(context);
    }

    /**
     * Returns false when the connectivity service is missing or no active network is connected;
     * isConnected and isNetworkConnected give the same answer.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True from API 16; isJellyBeanOrAbove is the same check.
     */
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanOrAbove() {
        return isJellyBeanOrLater();
    }

    /**
     * Notification channels exist from API 26.
     */
    public static boolean supportsNotificationChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean useNotificationManagerCompat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean supportsCustomNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean supportsExpandedNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * A new SimpleDateFormat per call means no formatter is shared between threads. The output
     * follows the device locale, and an invalid pattern throws IllegalArgumentException.
     */
    public static String formatDate(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        // The result of mkdirs is ignored: if the folder cannot be made, opening the stream throws
        // and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // compress's own result is returned and the stream is closed either way; an existing
            // file is truncated and overwritten.
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        }
    }
}
