/*
 * Saves a bitmap as a JPEG at quality 95 under the shared Pictures folder. From Android 10 it goes
 * through a MediaStore insert; earlier it writes the file directly and asks the media scanner to
 * index it. Any failure returns false instead of throwing.
 */
package oms.mmc.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;

/**
 * 把图片保存到系统相册。
 */
public class BitmapUtil {

    /** 以 JPEG 保存到相册（Pictures 目录），成功返回 true。 */
    public static boolean saveToGallery(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) {
            return false;
        }
        // From API 29 the MediaStore row is created first and the bitmap is compressed into that
        // row's stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // openOutputStream may return null; then, as when compress fails, the result is
                // false, and try-with-resources closes the stream either way.
                return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                LogUtil.e("BitmapUtil", "save to gallery failed", e);
                return false;
            }
        }
        // Before API 29 the file goes straight to the public Pictures directory, which needs
        // storage write permission, and a file of the same name is overwritten.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, fileName);
        if (!DeviceIdUtil.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 95)) {
            return false;
        }
        // The scan broadcast for the file's Uri lets the gallery list the new picture.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
