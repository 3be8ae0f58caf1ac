/*
 * Wraps an ARouter Postcard in a fluent builder. forPath builds the postcard for a non-empty route
 * path, and the with methods collect extras into one Bundle. A navigate call then attaches that
 * bundle to the postcard and starts navigation: plainly, with a Context and an optional callback,
 * or for a result from an Activity with a request code.
 */
package com.velviria.almanac;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

/**
 * ARouter 跳转封装类，内部统一处理 bundle 过程
 */

public class RouterBuilder {

    private Postcard postcard;
    /**
     * Extras gathered by the with methods; they are copied onto the postcard only when a navigate
     * method runs.
     */
    private Bundle extras;

    private RouterBuilder(Postcard postcard) {
        this.postcard = postcard;
        extras = new Bundle();
    }

    public static RouterBuilder forPath(String path) {
        // TextUtils.isEmpty is true for both null and the empty string, so either one throws
        // before any postcard is built.
        if (TextUtils.isEmpty(path)){
            throw new IllegalArgumentException("arg path not allow null");
        }
        return new RouterBuilder(ARouter.getInstance().build(path));
    }

    public RouterBuilder withString(String key, String value) {
        // A null value is skipped, leaving the key absent; the primitive setters below have no
        // such check and always write.
        if (value == null) {
            return this;
        }
        extras.putString(key, value);
        return this;
    }

    public RouterBuilder withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public RouterBuilder withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public RouterBuilder withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public RouterBuilder withSerializable(String key, Serializable value) {
        if (value == null) {
            return this;
        }
        extras.putSerializable(key, value);
        return this;
    }

    public RouterBuilder withStringArray(String key, String[] value) {
        if (value == null) {
            return this;
        }
        extras.putStringArray(key, value);
        return this;
    }

    public RouterBuilder withBundle(Bundle bundle){
        if (bundle==null){
            return this;
        }
        // Replaces the whole extras bundle rather than merging, so values added by earlier with
        // calls are dropped and later with calls write into the caller's bundle.
        extras = bundle;
        return this;
    }

    private void checkPostcard() {
        if (postcard == null) {
            throw new IllegalArgumentException("the params postcard is null,please init first");
        }
    }

    public void navigate() {
        checkPostcard();
        postcard.with(extras).navigation();
    }

    public void navigate(Context context) {
        // Passes a null callback, so this is the same navigation without completion notifications.
        navigate(context, null);
    }

    public void navigate(Context context, NavigationCallback callback) {
        checkPostcard();
        postcard.with(extras).navigation(context, callback);
    }

    public void navigateForResult(Activity activity, int requestCode) {
        navigateForResult(activity, requestCode, null);
    }

    public void navigateForResult(Activity activity, int requestCode, NavigationCallback callback) {
        checkPostcard();
        postcard.with(extras).navigation(activity, requestCode, callback);
    }

}
