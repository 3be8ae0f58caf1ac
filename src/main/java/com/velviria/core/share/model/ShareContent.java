package com.velviria.core.share.model;

import android.graphics.Bitmap;

/**
 * 一次分享的内容
 */
public class ShareContent {
    public String title;
    public String text;
    public String content;
    public String description;
    public String url;
    public String shareUrl;
    public String imageUrl;
    public Bitmap bitmap;
    public Bitmap thumbnail;
}
