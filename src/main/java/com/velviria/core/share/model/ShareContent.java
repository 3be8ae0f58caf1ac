/*
 * ShareManager reads bitmap itself and saves it to a cache file, then hands the whole object to
 * SharePlatformHelper along with that file's path.
 */
package com.velviria.core.share.model;

import android.graphics.Bitmap;

/**
 * What to share. Texts and links are optional; bitmap (or thumbnail) is the picture to share.
 */
public class ShareContent {
    public String title;
    public String text;
    public String content;
    public String description;
    public String url;
    public String shareUrl;
    /** Address of a thumbnail picture. */
    public String thumb;
    /** Address of a picture on the web; takes the place of bitmap when set. */
    public String imageUrl;
    public String address;
    /**
     * Null means no picture is saved before sharing.
     */
    public Bitmap bitmap;
    public Bitmap thumbnail;
}
