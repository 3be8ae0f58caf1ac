package com.velviria.linghithost.plugin;

import android.content.Context;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.g;
import com.liulishuo.filedownloader.q;
import com.velviria.linghithost.util.PluginUtils;

import java.io.File;

public class FileDownloadHelper {
    public static void initDownloader(Context context) {
        q.a(context);
    }

    public static void download(final Context context, String url, final String filename, final DownloadListener listener) {
        File filenamepath = new File(PluginCacheDir.getPluginDir(context), filename);
        byte downloadStatus = q.a().a(url, filenamepath.getAbsolutePath());
        // 处于这些状态时不再发起新的下载
        if (downloadStatus == 1 || downloadStatus == 6 || downloadStatus == 2 || downloadStatus == 3 || downloadStatus == 4 ||
                downloadStatus == -3 || downloadStatus == -4) {
            return;
        }

        q.a().a(url).a(filenamepath.getAbsolutePath()).a(new g() {
            @Override
            protected void b(a_2 task, long soFarBytes, long totalBytes) {
                if (PluginUtils.isActivityDestroyed(context)) {
                    return;
                }
                if (listener != null) {
                    listener.onProgress(soFarBytes, totalBytes);
                }
            }

            @Override
            protected void c(a_2 task) {
                if (PluginUtils.isActivityDestroyed(context)) {
                    return;
                }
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
            protected void d(a_2 task) {
                task.d();
            }

            @Override
            protected void c(a_2 task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void a(a_2 task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void a(a_2 task, Throwable e) {
                if (PluginUtils.isActivityDestroyed(context)) {
                    return;
                }
                if (listener != null) {
                    listener.onComplete(null);
                }
            }
        }).c();
    }


    public interface DownloadListener {
        void onProgress(long progress, long total);

        void onComplete(String filePath);
    }
}
