/*
 * Implements ImageLoader on top of Glide's request builder. Each call starts an asynchronous load
 * tied to the activity's lifecycle through Glide.with, so loads for a destroyed activity are
 * cleared, and their targets or callbacks may never fire.
 */
package mmc.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 基于 Glide 的图片加载器
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadUrlImage(Activity activity, ImageView imageView, String url, int placeId) {
        // The same resource shows while loading and after a failure.
        Glide.with(activity).load(url).placeholder(placeId).error(placeId).into(imageView);
    }

    @Override
    public void loadUrlImageToRound(Activity activity, final ImageView imageView, String url, int placeId) {
        Glide.with(activity).load(url).asBitmap().placeholder(placeId).error(placeId).centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // centerCrop first fills the view's box, then setCircular clips the bitmap
                        // to a circle, which gives a round image.
                        RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                        round.setCircular(true);
                        imageView.setImageDrawable(round);
                    }
                });
    }

    @Override
    public void loadImageToBitmap(Activity activity, String url, final ImageCallback callback) {
        // No size is given to the target, so the bitmap loads at its original size; callbacks run
        // on the main thread.
        Glide.with(activity).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onFailed();
            }
        });
    }
}
