/*
 * Result callbacks whose defaults do nothing, so subclasses override only what they need;
 * ShareManager passes null to onStart.
 */
package com.velviria.core.share.callback;

import cn.sharesdk.framework.Platform;

/**
 * 分享结果回调，按需覆写。
 */
public abstract class ShareListener {

    public void onStart(Platform platform) {
    }

    public void onSuccess(Platform platform) {
    }

    public void onCancel(Platform platform) {
    }

    public void onError(Platform platform, Throwable throwable) {
    }

    /** 分享结束（成功、取消或失败之后）。 */
    public void onFinish(Platform platform) {
    }
}
