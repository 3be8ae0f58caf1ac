/*
 * Decodes a Bitmap from a local file path through a buffered stream. It returns null when the file
 * cannot be opened, and it closes the file stream on every path out of the method.
 */
package com.velviria.almanac.util.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 不支持远程加载图片
 */
public class BitmapUtils {
    /**
     * 从本地文件加载图片
     *
     * @param localUrl 本地文件路径
     */
    public static Bitmap loadBitmapFromFile(String localUrl) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(localUrl);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            // Null options means default decoding. BitmapFactory itself returns null for bytes it
            // cannot decode, so callers get null both for a missing file and for unreadable image
            // data.
            return BitmapFactory.decodeStream(bufferedInputStream, null, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
