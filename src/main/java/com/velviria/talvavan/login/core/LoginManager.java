package com.velviria.talvavan.login.core;

import com.velviria.talvavan.login.config.LoginConfig;

/**
 * Entry of the account library. getAppInfo is the LoginConfig the app registered with setAppInfo
 * at its start, or null while it has registered none (then app-specific rows such as the invite
 * code stay hidden).
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginConfig appInfo;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginConfig getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(LoginConfig appInfo) {
        this.appInfo = appInfo;
    }
}
