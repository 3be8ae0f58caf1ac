/*
 * Forwards to DeviceIdUtil.getDeviceId and returns the same identifier.
 */
package oms.mmc.util;

import android.content.Context;

/**
 * 设备标识，见 {@link DeviceIdUtil#getDeviceId(Context)}。
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }
}
