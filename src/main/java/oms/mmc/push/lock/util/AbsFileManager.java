/*
 * Base class that provides a recursive directory delete.
 */
package oms.mmc.push.lock.util;

import java.io.File;

/**
 * 文件管理基类
 */
public abstract class AbsFileManager {

    /**
     * 删除目录（连同其中的文件）；目录不存在时视为成功
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        // listFiles returns null for a plain file, so a file passed in skips the loop and is
        // removed by the final delete.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // The first child that cannot be removed stops the walk and returns false,
                    // leaving later children and the directory in place.
                    if (!deleteDir(child)) {
                        return false;
                    }
                } else if (!child.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
