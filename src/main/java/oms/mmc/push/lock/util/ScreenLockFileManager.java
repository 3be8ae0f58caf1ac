/*
 * Finds, creates when needed, and clears the app-cache folder that holds downloaded lock-screen
 * push images.
 */
package oms.mmc.push.lock.util;

import java.io.File;

/**
 * 锁屏文件管理类
 *
 */
public class ScreenLockFileManager extends AbsFileManager {

    /**
     * 外部路径
     */
    public static final String EXT_DIR_ROOT = "/." + ScreenLockUtil.getApplicationContext().getPackageName();

    /** push图片存放目录 */
    public static final String DIR_PUSH_IMAGE = "/pushImage/";

    /**
     * 缓存目录下的push图片存放路径，不存在时创建
     */
    public static String getPushImageDir() {
        File filesDir = ScreenLockUtil.getApplicationContext().getCacheDir();
        // File drops the slashes around the child name, so a cache dir of /x/cache gives
        // /x/cache/pushImage. The result of mkdirs is ignored, so the path is returned even if
        // creation failed.
        File pushImageDir = new File(filesDir.getAbsolutePath(), DIR_PUSH_IMAGE);
        if (!pushImageDir.exists()) {
            pushImageDir.mkdirs();
        }
        return pushImageDir.getAbsolutePath();
    }

    /**
     * 删除所有的下载图片
     */
    public static boolean deleteAllDownloadPushImage() {
        // Getting the path first recreates the folder if it is absent. The method then returns the
        // result of deleteDir from AbsFileManager.
        return deleteDir(new File(getPushImageDir()));
    }
}
