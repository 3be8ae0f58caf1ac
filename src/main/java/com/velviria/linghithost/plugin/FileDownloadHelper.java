/*
 * Downloads a plugin file by URL into the plugin cache directory with FileDownloader and reports
 * progress and the final path through DownloadListener. initDownloader must run once before
 * download, because download queries and creates tasks through FileDownloader.getImpl(). download
 * first asks FileDownloader for the status of this URL and target path. It then either reports an
 * existing file, drops the request, or starts a new task whose listener relays events back. Every
 * reported ending, success or failure, goes through onComplete, with a null path standing for
 * failure.
 */
package com.velviria.linghithost.plugin;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.velviria.linghithost.util.PluginUtils;

import java.io.File;

public class FileDownloadHelper {
    public static void initDownloader(Context context) {
        FileDownloader.setup(context);
    }

    public static void download(final Context context, String url, final String filename, final DownloadListener listener) {
        File filenamepath = new File(PluginCacheDir.getPluginDir(context), filename);
        byte downloadStatus = FileDownloader.getImpl().getStatus(url, filenamepath.getAbsolutePath());
        // A status of -3 with the file still on disk is reported as complete at once, on the
        // caller's thread, with no network request.
        if (downloadStatus == -3 && filenamepath.exists()) {
            if (listener != null) {
                listener.onComplete(filenamepath.getAbsolutePath());
            }
            return;
        }
        // 处于这些状态时不再发起新的下载
        if (downloadStatus == 1 || downloadStatus == 6 || downloadStatus == 2 || downloadStatus == 3 || downloadStatus == 4 ||
                downloadStatus == -3 || downloadStatus == -4) {
            // For these statuses the call returns silently, and the listener gets no callback for
            // this request.
            return;
        }

        FileDownloader.getImpl().create(url).setPath(filenamepath.getAbsolutePath()).setListener(new FileDownloadLargeFileListener() {
            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // Events are dropped once PluginUtils.isActivityDestroyed reports true for the
                // context, so the listener is not called after that.
                if (PluginUtils.isActivityDestroyed(context)) {
                    return;
                }
                if (listener != null) {
                    listener.onProgress(soFarBytes, totalBytes);
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (PluginUtils.isActivityDestroyed(context)) {
                    return;
                }
                // The path is rebuilt from the cache directory rather than read from task, and a
                // missing file is reported as onComplete(null), the same as an error.
                File file = new File(PluginCacheDir.getPluginDir(context), filename);
                if (!file.exists()) {
                    if (listener != null) {
                        listener.onComplete(null);
                    }
                    return;
                }
                String filePath = file.getAbsolutePath();
                if (listener != null) {
                    listener.onComplete(filePath);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                // A warn event pauses the task, and since paused is empty the listener hears
                // nothing more about it.
                task.pause();
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (PluginUtils.isActivityDestroyed(context)) {
                    return;
                }
                if (listener != null) {
                    listener.onComplete(null);
                }
            }
        }).start();
    }


    /**
     * onComplete is the single final callback; a null filePath means the file could not be
     * obtained.
     */
    public interface DownloadListener {
        void onProgress(long progress, long total);

        void onComplete(String filePath);
    }
}
