package com.velviria.almanac.util.alc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velviria.core.share.callback.ShareListener;
import com.velviria.core.share.model.ShareContent;
import com.velviria.core.share.utils.ShareUtils;

import oms.mmc.util.LogUtil;

/**
 * 分享：通过系统分享面板分享文字、链接或图片。
 */
public class ShareUtil {

    /** 已经是分享落地页的链接含有这一段，不必再包一层。 */
    public static final String SHARE_URL_MARKER = "share.example/h5/collection/share";

    public static void share(Activity activity, ShareContent content) {
        share(activity, content, null);
    }

    public static void shareContent(Activity activity, ShareContent content) {
        share(activity, content, null);
    }

    /** 有图片时分享图片（文字作为附言），否则分享文字与链接。 */
    public static void share(Activity activity, ShareContent content, ShareListener listener) {
        if (listener != null) {
            listener.onStart(null);
        }
        String title = content.title == null ? "" : content.title;
        String text = buildText(content);
        Bitmap image = content.bitmap != null ? content.bitmap : content.thumbnail;
        boolean ok;
        if (image != null) {
            ok = ShareUtils.shareBitmap(activity, image, Bitmap.CompressFormat.PNG, 100, null, title, text);
        } else {
            ok = shareText(activity, title, text);
        }
        if (listener != null) {
            if (ok) {
                listener.onSuccess(null);
            } else {
                listener.onError(null, new IllegalStateException("no app to share with"));
            }
        }
    }

    public static void share(Activity activity, String title, String text) {
        shareText(activity, title, text);
    }

    /** 分享网页当前的标题与地址。 */
    public static void share(Activity activity, WebView webView, boolean useSystem) {
        String title = webView.getTitle() == null ? "" : webView.getTitle();
        String url = webView.getUrl() == null ? "" : webView.getUrl();
        shareText(activity, title, (title + " " + url).trim());
    }

    private static String buildText(ShareContent content) {
        String text = firstNonEmpty(content.text, content.content, content.description);
        String url = firstNonEmpty(content.shareUrl, content.url, null);
        if (!TextUtils.isEmpty(url) && !text.contains(url)) {
            text = text.isEmpty() ? url : text + " " + url;
        }
        return text;
    }

    private static String firstNonEmpty(String a, String b, String c) {
        if (!TextUtils.isEmpty(a)) {
            return a;
        }
        if (!TextUtils.isEmpty(b)) {
            return b;
        }
        return TextUtils.isEmpty(c) ? "" : c;
    }

    private static boolean shareText(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(intent, title));
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.e("ShareUtil", "no app to share with", e);
            return false;
        }
    }
}
