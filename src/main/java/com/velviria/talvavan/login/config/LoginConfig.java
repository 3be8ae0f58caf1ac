/*
 * Single abstract hook through which the app supplies its app id.
 */
package com.velviria.talvavan.login.config;

/**
 * App-specific settings of the account library; the app supplies its app id.
 */
public abstract class LoginConfig {

    public abstract String getAppId();
}
