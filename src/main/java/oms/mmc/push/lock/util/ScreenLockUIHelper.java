/*
 * Starts an image download for a lock-screen push only when the push id parses to a positive
 * integer and the image URL is non-empty. The file goes into the push image directory and is named
 * after the current time in milliseconds. The caller's listener is wrapped: every event is
 * forwarded to it, but on completion the push record is first marked as downloaded with both image
 * paths.
 */
package oms.mmc.push.lock.util;

import android.content.Context;
import android.text.TextUtils;

import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;

/**
 * 锁屏UI帮助类
 */
public class ScreenLockUIHelper {

    public static void startDownloadPushImage(final Context context, final String pushInfoId, final String imageUrl, final String uid, final ScreenLockDownloadManager.IDownloadListener listener) {
        // Stays 0 when the id is not numeric, so the positive check below skips the download.
        Integer integer = 0;
        if (!TextUtils.isEmpty(pushInfoId)) {
            try {
                integer = Integer.valueOf(pushInfoId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (integer > 0) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Naming the file after the current millisecond gives each download a distinct
                    // name within the push image directory.
                    ScreenLockDownloadManager.getFileFromNet(context, imageUrl, uid, ScreenLockFileManager.getPushImageDir(), String.valueOf(System.currentTimeMillis()),
                            new ScreenLockDownloadManager.IDownloadListener() {
                                @Override
                                public void onDownloadStart() {
                                    // The caller may pass no listener; each callback checks for
                                    // null before forwarding.
                                    if (listener != null) {
                                        listener.onDownloadStart();
                                    }
                                }

                                @Override
                                public void onDownloadProgressUpdate(long length) {
                                    if (listener != null) {
                                        listener.onDownloadProgressUpdate(length);
                                    }
                                }

                                @Override
                                public void onDownloadComplete(String imagePath, String tempImagePath) {
                                    try {
                                        // Any failure while marking the record is swallowed, so
                                        // the caller is still told the download completed.
                                        new ScreenLockPushInfoController().markScreenLockPushInfoIsDownload(pushInfoId, imagePath, tempImagePath);
                                    } catch (Exception e) {
                                    }
                                    if (listener != null) {
                                        listener.onDownloadComplete(imagePath, tempImagePath);
                                    }
                                }

                                @Override
                                public void onDownloadError(String message) {
                                    if (listener != null) {
                                        listener.onDownloadError(message);
                                    }
                                }
                            });
                }
            }
        }
    }
}
