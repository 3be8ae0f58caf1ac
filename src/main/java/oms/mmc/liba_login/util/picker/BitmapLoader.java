/*
 * Decodes an image file scaled down by a power of two so neither side exceeds 2048 pixels.
 */
package oms.mmc.liba_login.util.picker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapLoader {
    private static final int MAX_SIDE = 2048;

    /** Halves the decode size until both sides fit MAX_SIDE. Null when the file is not an image. */
    public static Bitmap load(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // E.g. 5000x3000: samples 1 and 2 leave 5000 and 2500 over the limit, so sample ends at 4
        // (1250x750).
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
