/*
 * Holds one process-wide image loader and passes display and bitmap requests to it, skipping any
 * request whose Activity is null, finishing or destroyed. The single instance comes from a holder
 * class. The loader defaults to a GlideImageLoader on first use unless setImageLoader installed
 * another one first.
 */
package mmc.image;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

/**
 * 图片加载Manager
 */
public class ImageManager {

    /**
     * Null until getImageLoader or setImageLoader assigns it; a later setImageLoader replaces
     * whatever loader was in use.
     */
    private ImageLoader imageLoader;

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new GlideImageLoader();
            return imageLoader;
        }
        return imageLoader;
    }

    public ImageManager setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    private ImageManager() {

    }

    /**
     * The JVM initialises Holder, and so INSTANCE, only on the first getInstance call, and class
     * initialisation runs once.
     */
    private static class Holder {
        private static final ImageManager INSTANCE = new ImageManager();
    }

    public static final ImageManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 加载显示图片
     */
    public void displayImage(Activity activity, String url, ImageView imageView, int placeId) {
        if (!isActivityDestroyed(activity)) {
            getImageLoader().loadUrlImage(activity, imageView, url, placeId);
        }
    }

    /**
     * 加载显示图片(圆角)
     */
    public void displayRoundImage(Activity activity, String url, ImageView imageView, int placeId) {
        if (!isActivityDestroyed(activity)) {
            getImageLoader().loadUrlImageToRound(activity, imageView, url, placeId);
        }
    }

    /**
     * 加载图片回调
     */
    public void loadBitmap(Activity activity, String url, ImageCallback callback) {
        if (!isActivityDestroyed(activity)) {
            getImageLoader().loadImageToBitmap(activity, url, callback);
        }
    }

    /**
     * Activity是否销毁
     */
    public boolean isActivityDestroyed(Context context) {
        // A null context counts as destroyed, while a non-Activity context such as the application
        // counts as alive. isDestroyed exists only from API 17, so older devices rely on
        // isFinishing alone.
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed())
                    return true;
            }
        }

        return false;
    }
}
