/*
 * Keeps the application context and the debug flag for the login module and tracks connectivity
 * changes. The constructor registers a NetWorkReceiver with this object as its listener, and
 * unregister removes it again. The constructor also rewrites the four broadcast action names in
 * UserManager with the package name appended, so it must run before those actions are used. Each
 * time the network comes back, it exchanges the token through UserApi, saves the result and asks
 * the mission manager to load missions.
 */
package oms.mmc.liba_login.model;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.receveiver.NetWorkReceiver;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.ViewUtils;

public class LoginConfig implements NetWorkReceiver.NetworkChangeListener {

    private Context appContext;
    private boolean debugMode;
    private NetWorkReceiver networkReceiver;
    private boolean receiverRegistered = false;
    /**
     * Starts as true, so the module treats the network as up until the receiver reports otherwise.
     */
    private boolean networkAvailable = true;
    private boolean autoLogin;

    public LoginConfig(Context context, boolean isAutoLogin, boolean isDebug) {
        if (context == null) throw new IllegalArgumentException("LoginConfig Context is null ");
        // Keeping the application context rather than the caller's context avoids holding an
        // Activity alive for as long as this object and its registered receiver exist.
        appContext = context.getApplicationContext();
        this.autoLogin = isAutoLogin;

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetWorkReceiver(this);
        appContext.registerReceiver(networkReceiver, intentFilter);
        debugMode = isDebug;

        // For a package a.b, loginAction becomes userinfo_login_a.b, so apps that share this
        // module use different action names.
        UserManager.loginAction =
                "userinfo_login_" + context.getPackageName();
        UserManager.updateAction =
                "userinfo_update_" + context.getPackageName();
        UserManager.logoutAction =
                "userinfo_logout_" + context.getPackageName();
        UserManager.registerAction =
                "userinfo_register_" + context.getPackageName();
    }

    public Context getContext() {
        return appContext;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void unregister() {
        appContext.unregisterReceiver(networkReceiver);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        networkAvailable = isConnected;
        // networkAvailable is updated on every change, but the token exchange and mission load run
        // only when the receiver reports a connection and ViewUtils also sees one.
        if (isConnected) {
            if (ViewUtils.isNetworkConnected(appContext)) {

                UserApi.getInstance(appContext).exchangeToken(appContext, new EmptyApiListener(null) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // The new token is read from the token key of the response JSON, stored as
                        // xToken, and then written to preferences through saveUserInfo.
                        UserManager.getInstance(appContext).setXToken(JsonParser.getJsonString(result, "token"));
                        UserManager.getInstance(appContext).saveUserInfo();
                    }
                });
                // Runs as soon as the exchange has been started, without waiting for its callback.
                UserManager.getInstance(appContext).getMission().ensureMissionsLoaded(true);
            }
        }
    }

}
