// Stand-in for the pay SDK entry (pay SDK not served): stores the configuration given at init.
package com.talvavan.pay;

public class PayManager {
    private static boolean sandbox;
    private static String appId;
    private static String extra;
    private static PayCallback callback;

    public static void init(boolean sandbox, String appId, String extra, PayCallback callback) {
        PayManager.sandbox = sandbox;
        PayManager.appId = appId;
        PayManager.extra = extra;
        PayManager.callback = callback;
    }

    public static boolean isSandbox() {
        return sandbox;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getExtra() {
        return extra;
    }

    public static PayCallback getCallback() {
        return callback;
    }
}
