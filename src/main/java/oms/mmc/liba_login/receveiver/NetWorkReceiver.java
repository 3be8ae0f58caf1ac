/*
 * Turns system connectivity broadcasts into a single connected or disconnected callback on a
 * listener.
 */
package oms.mmc.liba_login.receveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import oms.mmc.liba_login.util.ViewUtils;

/**
 * <pre>
 *     desc   : 网络监听广播
 * </pre>
 */

public class NetWorkReceiver extends BroadcastReceiver {

    private NetworkChangeListener listener;

    public NetWorkReceiver(NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Counts as disconnected only when neither the mobile nor the Wi-Fi NetworkInfo is
            // connected; other network types are not examined here.
            if ((mobNetInfo == null || !mobNetInfo.isConnected())
                    && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                // unconnect network
                if (listener != null) {
                    listener.onNetworkChanged(false);
                }
            } else {
                // connect network
                if (listener != null && ViewUtils.isNetworkConnected(context)) {
                    // Connected is reported only when ViewUtils.isNetworkConnected also agrees;
                    // otherwise the listener hears nothing.
                    listener.onNetworkChanged(true);
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the listener is not called.
            e.printStackTrace();
        }

    }

    /**
     * Receives true for connected and false for disconnected.
     */
    public interface NetworkChangeListener {
        void onNetworkChanged(boolean connected);
    }
}
