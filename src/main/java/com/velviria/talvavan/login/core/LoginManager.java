/*
 * Holds the account library's single, eagerly created instance, through which callers read the
 * app's LoginConfig.
 */
package com.velviria.talvavan.login.core;

import com.velviria.talvavan.login.config.LoginConfig;

/**
 * Entry of the account library. getAppInfo is the app's LoginConfig, or null while the app has
 * registered none (then app-specific rows such as the invite code stay hidden).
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
}
