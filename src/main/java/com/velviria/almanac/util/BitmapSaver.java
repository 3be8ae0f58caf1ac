/*
 * Saves a bitmap to the gallery after a storage-permission check, and writes or reads JPEG files
 * by name under the app's external cache directory.
 */
package com.velviria.almanac.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import oms.mmc.util.BitmapUtil;

public class BitmapSaver {
    public static void saveBitmapToGallery(Context context, Bitmap bitmap, String title) {
        if (bitmap == null) {
            return;
        }
        // Below API 23 the method returns without saving anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Each save gets a new file name built from the current time in milliseconds.
            BitmapUtil.saveToGallery(context, bitmap, System.currentTimeMillis() + ".jpg");
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Without the permission it only asks for it, with request code 100, and saves
            // nothing, so the caller must call again after the grant. The cast requires context to
            // be an Activity.
            ActivityCompat.requestPermissions((Activity) context, permissions, 100);
        }
    }

    public static void saveBitmapToCache(Context context, String imagePath, Bitmap bitmap) {
        try {
            // imagePath is resolved inside the external cache directory. Any exception, including
            // a missing directory, is printed and then ignored.
            File file = new File(context.getExternalCacheDir().getAbsolutePath(), imagePath);
            // The file is written as JPEG at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmapFromCache(Context context, String imagePath) {
        try {
            File file = new File(context.getExternalCacheDir().getAbsolutePath(), imagePath);
            // A missing file gives null, and so does a read or decode failure.
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed in finally, even when decoding throws.
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
