// Network and carrier helpers: connectivity checks, network type and SIM operator.
package oms.mmc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Every lookup goes through activeNetwork, so a missing service or permission reads as offline
 * ("none" or false) rather than throwing.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkAvailable(context, false);
    }

    /**
     * A connected mobile network gives false here.
     */
    public static boolean isWifiConnected(Context context) {
        return isNetworkAvailable(context, true);
    }

    /** The same value as getNetworkType, under the name the alc-data uploader uses. */
    public static String getNetworkStatus(Context context) {
        return getNetworkType(context);
    }

    /** True when a network is connected; with wifiOnly, only a Wi-Fi connection counts. */
    public static boolean isNetworkAvailable(Context context, boolean wifiOnly) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        // With wifiOnly false, any connected type counts, including Ethernet.
        return !wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "2g", "3g", "4g", "5g", "mobile" (other cellular), "other", or "none" when offline. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Connected types other than Wi-Fi and mobile, such as Ethernet or Bluetooth, give
        // "other".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        // The TelephonyManager constants are compile-time ints inlined into this switch, so newer
        // ones like NR still compile into a plain comparison on older devices. IWLAN is grouped
        // with LTE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                // An unknown subtype (0) or any type not listed gives "mobile".
                return "mobile";
        }
    }

    /** The SIM carrier's name, else its MCC+MNC code, else "none". Needs no permission. */
    public static String getOperator(Context context) {
        // A RuntimeException such as SecurityException from the telephony service gives "none".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "none";
            }
            String name = tm.getSimOperatorName();
            // Without a SIM both values are empty, so the result falls through to "none".
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            String code = tm.getSimOperator();
            return TextUtils.isEmpty(code) ? "none" : code;
        } catch (RuntimeException e) {
            return "none";
        }
    }

    /**
     * Returns null when the service is absent or the call throws, and callers treat null as
     * offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            // No ACCESS_NETWORK_STATE permission.
            return null;
        }
    }
}
