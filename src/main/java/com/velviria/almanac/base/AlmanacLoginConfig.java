/*
 * Supplies the fixed app id string that the login library's configuration reads.
 */
package com.velviria.almanac.base;

import com.velviria.talvavan.login.config.LoginConfig;

public class AlmanacLoginConfig extends LoginConfig {
    @Override
    public String getAppId() {
        return "APP_ID_PLACEHOLDER";
    }
}
