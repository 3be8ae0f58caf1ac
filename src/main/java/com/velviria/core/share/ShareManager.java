/*
 * Shares one piece of content to one platform. share builds the platform item, writes any bitmap
 * to a cache file and tells the listener it started. It then hands everything to
 * SharePlatformHelper with a PlatformActionListener that forwards the ShareSDK callbacks to the
 * ShareListener. If the helper returns no platform, the listener hears an error at once. saveImage
 * always writes to the same file name, so each share overwrites the previous image.
 */
package com.velviria.core.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.velviria.core.share.callback.ShareListener;
import com.velviria.core.share.constant.MMCShareConstant;
import com.velviria.core.share.model.ShareContent;
import com.velviria.core.share.model.SharePlatformItem;
import com.velviria.core.share.utils.SharePlatformHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Shares a ShareContent to one platform through ShareSDK. A bitmap is first written to the cache
 * folder and shared by path. When the platform's client app is missing, SharePlatformHelper toasts
 * it and the listener gets onError.
 */
public class ShareManager {

    public void share(Activity activity, MMCShareConstant.PlatformType type, final ShareListener listener, ShareContent content) {
        SharePlatformItem item = new SharePlatformItem();
        item.setType(type);
        // The image is saved on the calling thread before onStart. The path is null when there is
        // no bitmap or the write threw an IOException, and the helper then gets null.
        String imagePath = content.bitmap == null ? null : saveImage(activity, content.bitmap);
        if (listener != null) {
            listener.onStart(null);
        }
        Platform platform = new SharePlatformHelper().handleSharePlatformOnClick(activity, item, imagePath, content,
                new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                        // Success and cancel each end with onFinish after their own callback,
                        // while an error reports only onError.
                        if (listener != null) {
                            listener.onSuccess(platform);
                            listener.onFinish(platform);
                        }
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        if (listener != null) {
                            listener.onError(platform, throwable);
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        if (listener != null) {
                            listener.onCancel(platform);
                            listener.onFinish(platform);
                        }
                    }
                });
        // When no listener is set, a missing platform produces no callback at all.
        if (platform == null && listener != null) {
            listener.onError(null, new IllegalStateException(type + " is not available"));
        }
    }

    private static String saveImage(Context context, Bitmap bitmap) {
        // Uses ShareConfig's context when it is set and falls back to the given activity
        // otherwise.
        Context app = ShareConfig.getContext() != null ? ShareConfig.getContext() : context;
        File file = new File(app.getCacheDir(), "share_image.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The quality argument of 100 is ignored by Android for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // Closing in finally releases the stream on both the return path and the exception
            // path. A failure while closing is dropped and does not change the returned value.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
