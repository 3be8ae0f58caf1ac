/*
 * getShareCacheDir names the share folder, and saveBitmap writes a picture there or to any other
 * path.
 */
package com.velviria.core.share.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes share pictures to the app's cache folder "share" (offered through the share
 * FileProvider).
 */
public class BitmapUtils {

    public static File getShareCacheDir(Context context) {
        // Only builds the path; saveBitmap creates the folder when it writes there.
        return new File(context.getCacheDir(), "share");
    }

    /** False when the file cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // If the folder still cannot be made, opening the stream throws FileNotFoundException
            // and the method returns false.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns compress's own result, so a failed encode also gives false; quality runs
            // from 0 to 100 and is ignored for PNG.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
