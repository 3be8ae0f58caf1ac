/*
 * Image-loading contract: load into a view, into a view as a circle, or into a bitmap callback;
 * GlideImageLoader shows placeId while loading and on error.
 */
package mmc.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片加载器
 */
public interface ImageLoader {

    void loadUrlImage(Activity activity, ImageView imageView, String url, int placeId);

    void loadUrlImageToRound(Activity activity, ImageView imageView, String url, int placeId);

    void loadImageToBitmap(Activity activity, String url, ImageCallback callback);
}
