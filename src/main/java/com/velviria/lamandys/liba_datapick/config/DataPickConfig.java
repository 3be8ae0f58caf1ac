/*
 * Process-wide holder of the device id and user id that PickRecord stamps into each record; both
 * stay null until they are set.
 */
package com.velviria.lamandys.liba_datapick.config;

public class DataPickConfig {

    private static final DataPickConfig INSTANCE = new DataPickConfig();

    /**
     * volatile makes a value set on one thread visible to reads on other threads; there is no
     * other locking.
     */
    private volatile String deviceId;
    private volatile String userId;

    private DataPickConfig() {
    }

    public static DataPickConfig getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
