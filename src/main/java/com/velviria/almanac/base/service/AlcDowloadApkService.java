/*
 * Downloads an APK with the system DownloadManager and opens the package installer when it
 * finishes. onStartCommand registers a completion receiver and then calls startDownload.
 * startDownload enqueues the request and records the file name and a flag in the "downloadfile"
 * preferences, keyed by the download id. When a completion arrives, the receiver uses those
 * entries to find the file in the app's external downloads directory, launches an install view and
 * stops the service. onDestroy unregisters the receiver.
 */
package com.velviria.almanac.base.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velviria.almanac.base.R;

import java.io.File;

import oms.mmc.security.DigestUtil;

public class AlcDowloadApkService extends Service{

    private SharedPreferences prefs;
    private DownloadManager downloadManager;
    private boolean receiverRegistered;
    /**
     * Acts only on download ids that startDownload flagged true in prefs. Any other id reads the
     * default false and is ignored.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                boolean downloading = prefs.getBoolean(String.valueOf(id), false);
                if (downloading) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    String fileName = prefs.getString(id + "_file", null);
                    if (fileName == null) {
                        return;
                    }
                    // Rebuilds the path that setDestinationInExternalFilesDir wrote to: the
                    // external downloads directory plus the digest-based file name.
                    String uri = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + fileName;
                    File apkFile = new File(uri);
                    // The installer is launched only when the file exists and is not a directory.
                    // Otherwise the method returns and the service keeps running.
                    if (apkFile.exists() && !apkFile.isDirectory()) {
                        install.setDataAndType(Uri.parse("file://" + uri), "application/vnd.android.package-archive");
                    } else {
                        return;
                    }
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                    // Stopping the service runs onDestroy, which unregisters this receiver.
                    stopSelf();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent here means the system restarted the sticky service. This branch
            // registers no receiver and starts no download.
            return START_REDELIVER_INTENT;
        }
        prefs = getSharedPreferences("downloadfile", MODE_PRIVATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered before the download is enqueued. The flag lets onDestroy unregister only when
        // a registration actually happened.
        registerReceiver(downloadReceiver, intentFilter);
        receiverRegistered = true;
        String name = intent.getStringExtra("ext_data");
        String url = intent.getStringExtra("ext_data_1");
        startDownload(name, url);

        return START_STICKY;
    }

    public void startDownload(String appName, String appUrl) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        }
        // An empty URL stops the service at once. onDestroy then unregisters the receiver
        // registered in onStartCommand.
        if (TextUtils.isEmpty(appUrl)) {
            stopSelf();
            return;
        }
        Uri uri = Uri.parse(appUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        request.setTitle(getString(R.string.alc_download_tip_title));
        if (TextUtils.isEmpty(appName)) {
            appName = "应用";
        }
        request.setDescription(getString(R.string.alc_download_app_name, appName));
        request.setMimeType("application/vnd.android.package-archive");
        // The name is the digest of the URL plus ".apk", so the same URL always maps to the same
        // file. The receiver later rebuilds the path from the name stored below.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, DigestUtil.digest(appUrl) + ".apk");
        long reference = downloadManager.enqueue(request);
        // Two entries are keyed by the download id: "<id>_file" holds the file name and "<id>"
        // holds the flag the receiver checks. commit writes each one synchronously before
        // returning.
        prefs.edit().putString(reference+"_file", DigestUtil.digest(appUrl) + ".apk").commit();
        prefs.edit().putBoolean(String.valueOf(reference), true).commit();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(downloadReceiver);
            receiverRegistered = false;
        }
    }
}
