/*
 * Result hooks for a bitmap load: onSuccess with the bitmap, or onFailed with no detail.
 */
package mmc.image;

import android.graphics.Bitmap;

/**
 * 图片加载为 Bitmap 的回调
 */
public interface ImageCallback {

    void onSuccess(Bitmap bitmap);

    void onFailed();
}
