// Stand-in for the China Mobile (CMIC) SSO auth helper (CMIC SDK not served): the app only obtains the instance.
package com.cmic.sso.sdk.auth;

import android.content.Context;

/**
 * Offers no auth methods, unlike the SDK helper.
 */
public class AuthnHelper {
    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }
}
