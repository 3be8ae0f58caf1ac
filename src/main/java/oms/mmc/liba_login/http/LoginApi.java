/*
 * Static alias that hands out the shared UserApi singleton.
 */
package oms.mmc.liba_login.http;

import android.content.Context;

public final class LoginApi {
    private LoginApi() {
    }

    public static UserApi getInstance(Context context) {
        return UserApi.getInstance(context);
    }
}
