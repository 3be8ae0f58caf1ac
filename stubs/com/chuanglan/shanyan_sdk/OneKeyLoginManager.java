// Stand-in for the Shanyan one-key login manager (Shanyan SDK not served): one-key login is unavailable, so prefetch and auth page report failure on the main thread.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** Failure code reported for prefetch and auth page (the SDK's "get phone info failed" code). */
    public static final int CODE_UNAVAILABLE = 1023;
    private static final String UNAVAILABLE = "{\"innerCode\":-1,\"innerDesc\":\"one-key login is not available on this device\"}";

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig authThemeConfig;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.authThemeConfig = config;
    }

    /**
     * Always fails without any carrier or network check, unlike the SDK's prefetch.
     */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(CODE_UNAVAILABLE, UNAVAILABLE);
            }
        });
    }

    /**
     * Reports only the open failure; loginListener is never called and the theme config is
     * ignored, whereas the SDK shows its auth page.
     */
    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, UNAVAILABLE);
            }
        });
    }

    public void finishAuthActivity() {
    }
}
