/*
 * Listens for the broadcast sent after a push row is inserted. When the broadcast's package extra
 * equals this application's package, it starts downloading the push image, passing the push's id,
 * URL and import type. The listener handed to the download adds log lines for the start, progress,
 * completion and error stages.
 */
package oms.mmc.push.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import oms.mmc.util.LogUtil;
import oms.mmc.push.lock.util.ScreenLockDownloadManager;
import oms.mmc.push.lock.util.ScreenLockUIHelper;
import oms.mmc.push.lock.util.ScreenLockUtil;

/**
 * 新插入Push到数据库广播接收器.
 */
public class ScreenPushInsertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String id = intent.getStringExtra("bundle_key_push_info_id");
            String imageUrl = intent.getStringExtra("bundle_key_push_info_image_url");
            String pushPackageName = intent.getStringExtra("bundle_key_push_package_name");
            String importType = intent.getStringExtra("bundle_key_push_info_import_type");

            String applicationPkg = ScreenLockUtil.getPackageName(ScreenLockUtil.getApplicationContext());
            try {
                // An empty or missing package extra means the broadcast cannot be matched to this
                // app, so it is dropped.
                if (TextUtils.isEmpty(pushPackageName)) {
                    return;
                }

                // 过滤包名
                boolean isIgnore = !pushPackageName.equals(applicationPkg);
                if (isIgnore) {
                    return;
                }
            } catch (Exception e) {
                // Any exception during the filter also ends processing without starting a
                // download.
                e.printStackTrace();
                return;
            }

            // 开始下载Push图片文件
            ScreenLockUIHelper.startDownloadPushImage(context, id, imageUrl, importType, new ScreenLockDownloadManager.SimpleDownloadListener() {
                @Override
                public void onDownloadStart() {
                    // Each override keeps the super call, so the base listener's behavior still
                    // runs before the log line is written.
                    super.onDownloadStart();
                    LogUtil.e("ScreenPushInsertReceiver <onDownloadStart> 开始下载Push图片... ");
                }

                @Override
                public void onDownloadProgressUpdate(long curProgress) {
                    super.onDownloadProgressUpdate(curProgress);
                    LogUtil.e("ScreenPushInsertReceiver <onDownloadProgressUpdate> 下载Push图片中...当前进度 curProgress " + curProgress);
                }

                @Override
                public void onDownloadComplete(String savePath, String downloadFileName) {
                    super.onDownloadComplete(savePath, downloadFileName);
                    LogUtil.e("ScreenPushInsertReceiver <onDownloadComplete> 下载Push图片成功... 下载路径 " + savePath + " fileName " + downloadFileName);
                }

                @Override
                public void onDownloadError(String errorMsg) {
                    super.onDownloadError(errorMsg);
                    LogUtil.e("ScreenPushInsertReceiver <onDownloadError> 下载Push图片失败... ErrorMsg" + errorMsg);
                }
            });
        }
    }
}
