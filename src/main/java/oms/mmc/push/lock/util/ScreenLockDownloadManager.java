/*
 * Downloads a lock-screen push image with OkGo into a given directory and file name, reporting the
 * outcome through an IDownloadListener and analytics events. getFileFromNet first hands a start
 * notice to ScreenLockUtil.post. It then issues a GET whose FileCallback writes the response body
 * to the target file. The success and error callbacks check the directory and the file before
 * notifying the listener. They do nothing once ScreenLockUtil.isFinishing reports the passed
 * context as finishing. SimpleDownloadListener supplies empty methods so callers override only
 * what they need.
 */
package oms.mmc.push.lock.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;

import oms.mmc.util.LogUtil;

/**
 * 下载Manager
 *
 */
public class ScreenLockDownloadManager {

    /**
     * 初始化
     */
    public static void init(final Context context) {

    }

    /**
     * 下载图片
     * @param imageUrl 图片地址
     * @param saveDir 保存路径
     * @param saveFileName 保存的文件名
     */
    public static void getFileFromNet(final Context context, final String imageUrl, final String importType, final String saveDir, final String saveFileName, final IDownloadListener listener) {
        // 通知下载开始
        ScreenLockUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStart();
                }
                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_REQUEST, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                LogUtil.e("ScreenLockDownloadManager onDownloadStart ---> imageUrl ::: " + imageUrl + " savePath ::: " + saveDir + "fileName ::: " + saveFileName);
            }
        });

        final File saveFile = new File(saveDir);

        GetRequest<File> request = OkGo.get(imageUrl);
        // FileCallback writes the response to saveFileName inside saveDir's absolute path. That
        // same directory path is what onDownloadComplete hands back.
        FileCallback cc = new FileCallback(saveFile.getAbsolutePath(), saveFileName) {
            @Override
            public void onSuccess(Response<File> response) {
                // When the tagged context is finishing, the result is dropped and the listener
                // gets no callback.
                if (ScreenLockUtil.isFinishing(context)) {
                    return;
                }
                File retFile = response.body();
                // A directory that is missing after the download counts as a failed folder
                // creation. This is the only success-path case that calls onDownloadError.
                if (!saveFile.exists()) {
                    if (listener != null) {
                        listener.onDownloadError("创建文件夹失败");
                    }
                    ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                    LogUtil.e("ScreenLockDownloadManager onDownloadError ---> 创建文件夹失败");
                    return;
                }

                // Completion fires only when OkGo returned a file that exists on disk. A null or
                // missing file reports the folder-creation event and logs, with no listener
                // callback.
                if (retFile != null) {
                    // 下载的文件存在的话，才回调
                    if (retFile.getAbsoluteFile().exists()) {
                        String savePath = saveFile.getAbsolutePath();
                        ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_SUCCESS, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                        if (listener != null) {
                            // The listener gets the directory and the file name separately, e.g.
                            // "/cache/pushImage" and "a.jpg", and joins them itself.
                            listener.onDownloadComplete(savePath, saveFileName);
                        }
                    } else {
                        ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                        LogUtil.e("ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + "下载失败，下载的文件不存在");
                    }
                } else {
                    ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                    LogUtil.e("ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + "下载失败，下载的文件不存在");
                }
            }

            @Override
            public void onError(Response<File> response) {
                if (ScreenLockUtil.isFinishing(context)) {
                    return;
                }

                if (listener != null) {
                    listener.onDownloadError("下载失败");
                }
                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_NETWORK_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                LogUtil.e("ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + " ErrorMsg ::: ");
            }

            // Left empty because the start has already been signaled through the posted Runnable.
            @Override
            public void onStart(Request<File, ? extends Request> request) {
            }
        };
        // Tagging the request with the context ties it to that context, so OkGo's cancel-by-tag
        // can stop it.
        request.tag(context).execute(cc);
    }

    /**
     * 下载状态回调接口
     */
    public static interface IDownloadListener {

        /**
         * 下载开始
         */
        public void onDownloadStart();

        /**
         * 下载进度回调
         */
        public void onDownloadProgressUpdate(long progress);

        /**
         * 下载完成
         * @param filePath 图片存入的绝对路径
         * @param fileName 保存得名字
         */
        public void onDownloadComplete(String filePath, String fileName);

        /**
         * 下载失败
         */
        public void onDownloadError(String e);
    }

    /**
     * 下载状态回调接口实现
     */
    public static class SimpleDownloadListener implements IDownloadListener {

        /**
         * 下载开始
         */
        public void onDownloadStart() {

        }

        /**
         * 下载进度回调
         */
        public void onDownloadProgressUpdate(long progress) {

        }

        /**
         * 下载完成
         * @param filePath 图片存入的绝对路径
         * @param fileName 保存得名字
         */
        public void onDownloadComplete(String filePath, String fileName) {

        }

        /**
         * 下载失败
         */
        public void onDownloadError(String e) {

        }
    }

}
