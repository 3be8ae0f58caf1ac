/*
 * Returns a device identifier that stays the same across calls. It reads the primary key from
 * system settings or, failing that, from the app's "utdid" preferences. On a miss it falls back in
 * turn to the value under a second key, the telephony device id, and a generated id. Whatever it
 * finds is written back under the primary key, to system settings when WRITE_SETTINGS is granted
 * and to preferences otherwise, so later calls succeed on the first read.
 */
package com.velviria.core.utdid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Random;

public class UtdidProvider {

    public static String getUtdid(Context context) {
        String utdid = getSetting(context, "hjURMjinfdinGenp");
        if (TextUtils.isEmpty(utdid)) {

            // 先拿旧的utdid
            String id = getSetting(context, "dxCRMxhQkdGePGnp");
            if (!TextUtils.isEmpty(id)) {
                // 存入新的id中
                putSetting(context, "hjURMjinfdinGenp", id);
                return id;
            }

            // 读取DeviceId
            id = readDeviceId(context);
            // The device id is used only when it has at least ten characters; null, empty or
            // shorter ids fall through to generation.
            if (!TextUtils.isEmpty(id) && id.length() >= 10) {
                putSetting(context, "hjURMjinfdinGenp", id);
                return id;
            }

            // 生成随机id
            utdid = generateId();
            // 存入新的id中
            putSetting(context, "hjURMjinfdinGenp", utdid);
        }
        return utdid;
    }

    private static String getSetting(Context context, String key) {
        String value = Settings.System.getString(context.getContentResolver(), key);
        if (TextUtils.isEmpty(value)) {
            value = context.getSharedPreferences("utdid", Context.MODE_PRIVATE).getString(key, null);
        }
        return value;
    }

    private static void putSetting(Context context, String key, String value) {
        if (PackageManager.PERMISSION_GRANTED !=
                context.getPackageManager().checkPermission(
                        Manifest.permission.WRITE_SETTINGS, context.getPackageName())) {
            Log.e("Utdid", "utdid module must have the 'android.permission.WRITE_SETTINGS' permission!!");
            // commit writes synchronously, so the value is stored before getUtdid returns.
            context.getSharedPreferences("utdid", Context.MODE_PRIVATE).edit().putString(key, value).commit();
            return;
        }
        Settings.System.putString(context.getContentResolver(), key, value);
    }

    private static String readDeviceId(Context context) {
        String s = "";
        // Lookup failures leave s empty, and getDeviceId may itself return null; the caller's
        // length check covers both.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            s = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private static String generateId() {
        String oid = "", id = "" + System.currentTimeMillis();
        // Keeps the last ten digits of the millisecond clock, then adds five random digits after a
        // leading t: millis 12345678901234 gives t5678901234 followed by, say, 40917, a
        // 16-character id.
        oid = id.substring(id.length() - 10, id.length());
        Random r = new Random();
        oid = "t" + oid + r.nextInt(10) + r.nextInt(10) + r.nextInt(10) + r.nextInt(10) + r.nextInt(10);
        return oid;
    }

}
