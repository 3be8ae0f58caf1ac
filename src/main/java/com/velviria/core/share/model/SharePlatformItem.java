/*
 * A plain bean; ShareManager builds one per share with only the type set, so name, sortId, iconRes
 * and config stay null or 0 there.
 */
package com.velviria.core.share.model;

import com.velviria.core.share.constant.MMCShareConstant;

/**
 * One entry of the share menu: the platform, its label and icon.
 */
public class SharePlatformItem {
    private MMCShareConstant.PlatformType type;
    private String name;
    /**
     * Text here, while PlatformConfig keeps sortId as an int.
     */
    private String sortId;
    private int iconRes;
    /**
     * The matching PlatformConfig entry, when one is set.
     */
    private PlatformConfig config;

    public MMCShareConstant.PlatformType getType() {
        return type;
    }

    public void setType(MMCShareConstant.PlatformType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setConfig(PlatformConfig config) {
        this.config = config;
    }
}
