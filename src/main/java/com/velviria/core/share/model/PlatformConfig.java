/*
 * Plain holder for the settings of one platform entry, filled through setters and tied to its
 * platform by platformType.
 */
package com.velviria.core.share.model;

import com.velviria.core.share.constant.MMCShareConstant;

/**
 * One platform entry of assets/ShareSDK.xml.
 */
public class PlatformConfig {
    /**
     * Null until setPlatformType is called.
     */
    private MMCShareConstant.PlatformType platformType;
    private String id;
    private String appId;
    private String appSecret;
    /**
     * Numeric order of the entry; SharePlatformItem keeps its own sortId as text.
     */
    private int sortId;
    /**
     * enable, bypassApproval and shareByAppClient are all false until set.
     */
    private boolean enable;
    private boolean bypassApproval;
    private boolean shareByAppClient;

    public MMCShareConstant.PlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(MMCShareConstant.PlatformType platformType) {
        this.platformType = platformType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isBypassApproval() {
        return bypassApproval;
    }

    public void setBypassApproval(boolean bypassApproval) {
        this.bypassApproval = bypassApproval;
    }

    public void setShareByAppClient(boolean shareByAppClient) {
        this.shareByAppClient = shareByAppClient;
    }
}
