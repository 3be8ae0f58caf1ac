/*
 * Download and temp directories on external storage, computed once when the class loads; the temp
 * directory sits inside the download directory.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

import android.os.Environment;

/**
 * 宝库下载的临时文件与安装包目录。
 */
public class DownloadPaths {
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/mmc/baoku/download";
    public static final String TEMP_DIR = DOWNLOAD_DIR + "/temp";
}
