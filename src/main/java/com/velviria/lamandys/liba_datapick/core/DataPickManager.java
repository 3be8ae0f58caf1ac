/*
 * Thin facade over DataPickConfig for the host app: it exposes the stored device id and sets the
 * user id.
 */
package com.velviria.lamandys.liba_datapick.core;

import com.velviria.lamandys.liba_datapick.config.DataPickConfig;

public class DataPickManager {

    private static final DataPickManager INSTANCE = new DataPickManager();

    private DataPickManager() {
    }

    public static DataPickManager getInstance() {
        return INSTANCE;
    }

    /** The SDK's id for this device: the device id the host handed over, null before that. */
    public String getOoid() {
        return DataPickConfig.getInstance().getDeviceId();
    }

    /** Records sent from now on carry this user id. */
    public void setUserId(String userId) {
        // A record's user id is read when the record is built, and a builder's own id takes
        // precedence, so records built before this call keep the old value.
        DataPickConfig.getInstance().setUserId(userId);
    }
}
