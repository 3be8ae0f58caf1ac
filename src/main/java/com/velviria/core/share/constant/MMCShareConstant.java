package com.velviria.core.share.constant;

/**
 * 分享模块常量
 */
public class MMCShareConstant {

    /** 分享平台 */
    public enum PlatformType {
        wechat, wechatMoments, qq, qzone, sina, fackBook, line, twitter, email
    }
}
