/*
 * Writes a Bitmap as a JPEG at quality 70 under the external storage root and returns the full
 * path written, or an empty string when an IOException occurs. getExternalPath supplies the root
 * only while storage is in the mounted state and returns an empty string otherwise, in which case
 * the given name is used as the whole path. saveBitmap is saveBitmapTo with a fixed name.
 */
package oms.mmc.liba_login.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片转jpg 存储工具类
 */

public class BitmapSaver {
    private static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	
    /**
     * 保存指定图片到指定的path
     */
    public static String saveBitmap(Bitmap bitmap) {
        // Every call writes the same file, so each save overwrites the previous image.
        return saveBitmapTo("/corp.jpg", bitmap);
    }

    /**
     * 保存指定图片到自定义的path
     *
     * @param name 自定义名字(包括地址，例如/corp.jpg)
     */
    public static String saveBitmapTo(String name, Bitmap bitmap) {
        FileOutputStream output = null;
        try {
            // The name is appended with no separator added, so it must start with one: "/corp.jpg"
            // becomes "<root>/corp.jpg".
            String save = getExternalPath() + name;
            IoUtils.ensureDirectory(save);
            File file = new File(save);
			
            output = new FileOutputStream(file);
            // Quality runs from 0 to 100, and 70 trades some detail for a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output);
            output.flush();
            output.close();
            return save;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(output);
        }
        // Reached only after an IOException, so callers must treat an empty result as failure.
        return "";
    }

    /**
     * 获取外部存储路径
     * 
     * @return 外部存储路径
     */
    public static String getExternalPath() {
        File sdDir = null;
        // Only MEDIA_MOUNTED counts, so read-only or absent storage yields an empty root.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return "";
        }
    }
}
