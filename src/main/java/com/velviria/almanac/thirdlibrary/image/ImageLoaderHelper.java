/*
 * Wraps the image loader's process-wide singleton behind one shared helper. A single
 * DisplayImageOptions, caching in memory and on disk, is used by every display and load call. init
 * must run before any display call. It builds the configuration from the application context, so
 * no Activity is held, and it makes these options the default. The display and load methods only
 * forward to the loader with the shared options.
 */
package com.velviria.almanac.thirdlibrary.image;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Universal-Image-Loader 的封装：应用启动时初始化，之后按 URL 显示或加载图片。
 */
public class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The isInited check makes repeated init calls harmless, since only the first one builds
        // and installs a configuration.
        if (!getLoader().isInited()) {
            getLoader().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options)
                    .build());
        }
    }

    public ImageLoader getLoader() {
        return ImageLoader.getInstance();
    }

    public void displayImage(String url, ImageView imageView) {
        getLoader().displayImage(url, imageView, options);
    }

    public void displayImageWithListener(String url, ImageView imageView, ImageLoadingListener listener) {
        getLoader().displayImage(url, imageView, options, listener);
    }

    public void loadImage(String url, ImageLoadingListener listener) {
        getLoader().loadImage(url, options, listener);
    }
}
