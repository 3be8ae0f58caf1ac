/*
 * Holds the platform enum that ShareManager and the share models take.
 */
package com.velviria.core.share.constant;

public class MMCShareConstant {

    /** The share platforms known to the share module (ShareSDK platforms). */
    public enum PlatformType {
        wechat, wechatMoments, qq, qzone, sina, fackBook, line, twitter, email
    }
}
