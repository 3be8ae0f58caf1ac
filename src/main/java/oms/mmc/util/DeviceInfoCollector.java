/*
 * Builds one JSON object of device, app and network facts and saves its text through
 * SharedPrefsUtil under KEY_DEVICE_INFO, replacing any earlier entry.
 */
package oms.mmc.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动时收集一次设备信息（品牌、型号、系统版本、应用版本、设备标识、网络），
 * 以 JSON 保存在通用存储的 "mmc_device_info" 下，供统计上报使用。
 */
public class DeviceInfoCollector {

    public static final String KEY_DEVICE_INFO = "mmc_device_info";

    public static void init(Context context) {
        JSONObject info = new JSONObject();
        // Any JSON or runtime failure while reading a value stops the whole collection and leaves
        // the stored entry as it was.
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("app_version", VersionUtil.getVersionName(context));
            info.put("device_id", DeviceIdUtil.getDeviceId(context));
            // This is NetworkUtil's type string, "none" when offline.
            info.put("network", NetworkUtil.getNetworkType(context));
        } catch (JSONException | RuntimeException e) {
            LogUtil.e("DeviceInfoCollector", "collect failed", e);
            return;
        }
        SharedPrefsUtil.put(context, KEY_DEVICE_INFO, info.toString());
    }
}
