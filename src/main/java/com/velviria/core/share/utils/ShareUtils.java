/*
 * Shares images through Android ACTION_SEND intents, apart from the ShareSDK path. Files become
 * shareable URIs under an authority built from the app's package name, and the intent is wrapped
 * in a chooser. shareBitmap and saveBitmapAndShare first write a bitmap to disk via BitmapUtils
 * and then hand the file to shareImageFile. shareImageFile and shareToSinaWeibo report a failed
 * launch by logging, showing a toast and returning false.
 */
package com.velviria.core.share.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.velviria.core.share.R;

import java.io.File;
import java.util.UUID;

public class ShareUtils {

    public static Uri getShareUri(Context context, File file) {
        // For a package p the authority is p followed by ".mmc.sdk.share.provider", and a
        // FileProvider must be declared under exactly that string for API 24 and above.
        String authority = context.getPackageName() + ".mmc.sdk.share.provider";
        return getUriForAuthority(context, authority, file);
    }

    public static Uri getUriForAuthority(Context context, final String authority, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getFileProviderUri(context, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    private static Uri getFileProviderUri(Context context, String authority, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside the paths
        // configured for that authority.
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * 分享文件功能
     *
     * @param context     上下文
     * @param imgPath     图片地址
     * @param imgUri      图片URI
     * @param shareTitle  分享文件的标题
     * @param shareText   分享内容
     * @return 是否成功
     */
    public static boolean shareImageFile(Context context, File imgPath, String imgUri,
                                         String shareTitle, String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        Uri uri = getShareUri(context, imgPath);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The text goes under EXTRA_TEXT and two further keys, sms_body being the key messaging
        // apps read for a message body, so different receivers can pick it up.
        shareIntent.putExtra("Kdescription", shareText);
        shareIntent.putExtra("sms_body", shareText);
        // NEW_TASK lets startActivity work from a non-Activity context such as the application
        // context.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Any exception from launching, including ActivityNotFoundException when nothing
            // accepts the intent, is logged, toasted and turned into false.
            context.startActivity(Intent.createChooser(shareIntent, shareTitle));
            return true;
        } catch (Exception e) {
            Log.w("ShareUtils", "没有找到可分享的应用", e);
            Toast.makeText(context, R.string.oms_mmc_share_nofound, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * 直接分享到新浪微博的方法
     *
     * @param context     上下文
     * @param imgPath     图片路径
     * @param shareTitle  分享的标题
     * @param shareText   分享的内容
     */
    public static boolean shareToSinaWeibo(Context context, String imgPath, String shareTitle, String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Values starting with "http", which covers https, are passed as remote URIs; anything
        // else is treated as a local path and goes through getShareUri.
        Uri uri = imgPath.startsWith("http") ? Uri.parse(imgPath) : getShareUri(context, new File(imgPath));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        ComponentName cn = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
        shareIntent.setComponent(cn);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra("Kdescription", shareText);
        shareIntent.putExtra("sms_body", shareText);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(Intent.createChooser(shareIntent, shareTitle));
            return true;
        } catch (Exception e) {
            Log.w("ShareUtils", "没有找到可分享的应用", e);
            Toast.makeText(context, R.string.oms_mmc_share_nofound, Toast.LENGTH_LONG).show();
        }
        return false;
    }


    /**
     * 保存图片，并分享
     *
     * @param context          context
     * @param resultBitmap     bitmap
     * @param targetFile       保存到的目标文件
     * @param imageCompress    压缩形式
     * @param quality          压缩质量
     * @param uri              分享目标文件Uri
     * @param shareTitle       标题
     * @param shareChannelKey  分享内容
     * @return false，分享失败；true 分享成功
     */
    public static boolean saveBitmapAndShare(Context context, Bitmap resultBitmap, File targetFile,
                                             Bitmap.CompressFormat imageCompress, int quality,
                                             String uri, String shareTitle, String shareChannelKey) {
        // The && short-circuits, so nothing is shared when BitmapUtils.saveBitmap reports failure.
        boolean isOK = BitmapUtils.saveBitmap(resultBitmap, targetFile, imageCompress, quality);
        return isOK && shareImageFile(context, targetFile, uri, shareTitle, shareChannelKey);

    }

    /**
     * 分享Bitmap
     *
     * @param context                  context
     * @param resultBitmap             bitmap
     * @param imageCompress            压缩方式
     * @param quality                  压缩质量
     * @param uri                      分享目标文件Uri
     * @param shareTitle               标题
     * @param shareChannelKey          分享内容
     * @return false，分享失败；true 分享成功
     */
    public static boolean shareBitmap(Context context, Bitmap resultBitmap,
                                      Bitmap.CompressFormat imageCompress, int quality,
                                      String uri, String shareTitle, String shareChannelKey) {
        try {
            // The cache directory is created if needed and each file gets a random UUID name, so
            // repeated shares do not overwrite each other; the name ends in .png whatever
            // imageCompress is.
            File shareCacheFile = BitmapUtils.getShareCacheDir(context);
            if (!shareCacheFile.exists()) {
                shareCacheFile.mkdirs();
            }
            File targetFile = new File(shareCacheFile, UUID.randomUUID().toString() + ".png");

            return saveBitmapAndShare(context, resultBitmap, targetFile, imageCompress,
                    quality, uri, shareTitle, shareChannelKey);
        } catch (Exception e) {
            // Any exception thrown while preparing the file or sharing becomes false, without a
            // log or toast.
            return false;
        }
    }
}
