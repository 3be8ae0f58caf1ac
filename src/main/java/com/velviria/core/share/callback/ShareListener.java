package com.velviria.core.share.callback;

import cn.sharesdk.framework.Platform;

/**
 * Outcome of one share. onFinish follows a success or a cancel. The platform is null for a share
 * through the system share sheet.
 */
public interface ShareListener {
    void onStart(Platform platform);

    void onSuccess(Platform platform);

    void onFinish(Platform platform);

    void onError(Platform platform, Throwable throwable);
}
