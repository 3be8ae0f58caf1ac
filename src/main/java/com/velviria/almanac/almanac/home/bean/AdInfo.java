/*
 * Holds one ad entry: a title in two variants, an image URL, per-platform target URLs and a show
 * flag. The annotations map JSON keys for Gson, but AdCacheLoader fills these fields by hand.
 */
package com.velviria.almanac.almanac.home.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdInfo {
    /**
     * title
     */
    @Expose
    @SerializedName(value = "title")
    public String title;

    /**
     * title_zt
     */
    @Expose
    @SerializedName(value = "title_zt")
    public String titleZt;

    /**
     * image_url
     */
    @Expose
    @SerializedName(value = "image_url")
    public String imageUrl;

    /**
     * android_url
     */
    @Expose
    @SerializedName(value = "android_url")
    public String androidUrl;
    /**
     * ios_url
     */
    @Expose
    @SerializedName(value = "ios_url")
    public String iosUrl;
    /**
     * is_show
     */
    @Expose
    @SerializedName(value = "is_show")
    public int isShow;
}
