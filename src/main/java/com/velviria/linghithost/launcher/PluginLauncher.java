/*
 * Launches plugin activities for a host Activity, installing, extracting or downloading the plugin
 * first when needed. launch() sends an installed plugin to checkPlugin(), which starts it once it
 * is marked used and its dex is extracted, or otherwise extracts it first through extractPlugin().
 * A plugin that is not installed goes to fetchOnlineInfo(), which asks the server for a newer
 * version. confirmDownload() and buildDownloadDialog() then ask the user before downloadPlugin()
 * fetches and installs the APK. Download progress and the result appear in one notification whose
 * tap sends a broadcast back to downloadReceiver, which opens a fresh first-time plugin through
 * checkPlugin(); init() must run before any of this, because every step uses the fields it fills.
 */
package com.velviria.linghithost.launcher;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.log.AppLogger;
import com.velviria.linghithost.R;
import com.velviria.linghithost.http.OnlinePluginModel;
import com.velviria.linghithost.http.PluginHttpApi;
import com.velviria.linghithost.plugin.FileDownloadHelper;
import com.velviria.linghithost.plugin.PluginAsync;
import com.velviria.linghithost.plugin.PluginCacheDir;
import com.velviria.linghithost.plugin.PluginManager;
import com.velviria.linghithost.util.PluginUtils;
import com.velviria.linghithost.util.ToastHelper;
import com.velviria.linghithost.util.VersionUtils;
import com.qihoo360.replugin.model.PluginInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import oms.mmc.util.LogUtil;

public class PluginLauncher {
    /**
     * Set while a first-time download runs. launch() refuses all new launches until onComplete
     * clears it.
     */
    private boolean downloading = false;
    /**
     * Set while an update download runs. It only suppresses further background update checks in
     * checkPlugin(), so launching still works during an update.
     */
    private boolean updating = false;
    private Activity activity;
    /**
     * One builder is reused for every download notification, so the title, text, progress and
     * content intent from an earlier download stay set until they are overwritten.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private PluginManager pluginManager;

    /**
     * Must be called before launch(), because every other method uses the activity, manager and
     * builder set here. It also registers downloadReceiver for the broadcast that downloadPlugin()
     * attaches to the finished notification.
     */
    public void init(Activity activity, int iconRes, String appChannelId, NotificationChannel channel) {
        this.activity = activity;
        pluginManager = PluginManager.getInstance();
        notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = createChannel(activity, appChannelId, channel);
        this.notificationBuilder = new NotificationCompat.Builder(this.activity, channelId);
        this.notificationBuilder.setSmallIcon(iconRes);

        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("MMC_PLUGIN_3612345");
        this.activity.registerReceiver(downloadReceiver, downloadFilter);
    }

    /**
     * On Android O and later, registers the given channel and returns appChannelId for the
     * builder. On older versions it ignores the channel argument and returns null, since
     * notification channels do not exist there.
     */
    public String createChannel(Context context, String appChannelId, NotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);
            return appChannelId;
        } else {
            return null;
        }
    }

    /**
     * Created lazily by showProgress() and then reused. Because several steps share this one
     * dialog, a later step may find it still showing from an earlier step and only change its
     * message.
     */
    private ProgressDialog progressDialog;

    /**
     * The title and non-cancelable setting are applied only once, at creation. Calling this while
     * the dialog is already visible does nothing, so chained steps can call it freely.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(R.string.talvavan_plugin_load_wait);
            progressDialog.setCancelable(false);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    public boolean isProgressShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    /**
     * Only changes the message of a visible dialog; before showProgress() it does nothing. With
     * fetchFromNet false, fetchOnlineInfo() therefore only changes the message of a dialog already
     * on screen, such as the one startPlugin() opened just before.
     */
    public void updateProgressMessage(int id) {
        if (isProgressShowing()) {
            progressDialog.setMessage(activity.getString(id));
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Entry point. While a first-time download runs, it only shows a toast. Otherwise the intent's
     * component must name the plugin package and main activity, or nothing happens; an installed
     * package goes to checkPlugin(), and a missing one goes to fetchOnlineInfo() with a visible
     * dialog. Exceptions from the plugin manager are only printed.
     */
    public void launch(Intent intent, final String appId, String appVersionCode) {
        if (downloading) {
            ToastHelper.getInstance().showResource(activity, R.string.talvavan_plugin_load_ing);
            return;
        }
        // Removes any leftover download notification under the shared id, so an earlier result can
        // no longer be tapped.
        notificationManager.cancel(3612345);

        ComponentName componet = intent.getComponent();
        if (componet == null) {
            return;
        }
        final String packageName = componet.getPackageName();
        try {
            boolean isInstalled = pluginManager.isInstalled(packageName);
            if (LogUtil.debug) {
                AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  installed:" + isInstalled);
            }
            if (isInstalled) {
                checkPlugin(true, intent, appId, appVersionCode);
            } else {
                fetchOnlineInfo(true, intent, appId, appVersionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the plugin directly only when it is both marked used and its dex is extracted.
     * Otherwise extractPlugin() prepares the plugin and starts it on success. checkSubInfo allows
     * a silent update check after starting; downloadReceiver passes false to skip it. The
     * needCover2 and needUpdate2 values feed only the debug log.
     */
    private void checkPlugin(final boolean checkSubInfo, final Intent intent, final String appId, final String appVersionCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        final String packageName = component.getPackageName();
        // Without plugin info there is nothing to start, so the user only gets a toast.
        if (pluginManager.getPluginInfo(packageName) == null) {
            ToastHelper.getInstance().showResource(activity, R.string.talvavan_plugin_load_no);
            return;
        }
        boolean isUsed = pluginManager.isUsed(packageName);
        boolean extract = pluginManager.isDexExtracted(packageName);
        boolean needCover2 = pluginManager.isNeedCover2(packageName);
        boolean needUpdate2 = pluginManager.isNeedUpdate2(packageName);
        if (LogUtil.debug) {
            AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  isUsed:" + isUsed + "  extract:" + extract + "  needCover:" + needCover2 + "  needUpdate:" + needUpdate2);
        }
        if (isUsed && extract) {
            startPlugin(intent);

            // check online for a newer version in the background
            if (checkSubInfo) {
                // The background check runs only when the saved request time has expired and no
                // update download is in progress. Passing false to fetchOnlineInfo() keeps the
                // dialog from being shown again.
                if (PluginUtils.isRequestExpired(activity)) {
                    if (!updating) {
                        fetchOnlineInfo(false, intent, appId, appVersionCode);
                    }
                }
            }
        } else {
            extractPlugin(intent);
        }
    }

    /**
     * Shows the wait dialog and starts the plugin activity asynchronously. The dialog is hidden
     * only in the callback, after the analytics events are sent.
     */
    private void startPlugin(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        final String packageName = component.getPackageName();
        String mainActName = component.getClassName();

        showProgress();
        updateProgressMessage(R.string.talvavan_plugin_load_wait);
        if (LogUtil.debug) {
            AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  go main act:" + mainActName);
        }

        pluginManager.startActivityAsync(activity, intent, new PluginAsync.ResultCallback<Void>() {
            @Override
            public void onResult(Void aVoid) {
                // Every async callback in this class returns early once the activity is destroyed,
                // because the dialog, toasts and analytics calls all use that activity as their
                // context.
                if (PluginUtils.isActivityDestroyed(activity)) {
                    return;
                }

                MobclickAgent.onEvent(activity, "zhouyi_replugin", "打开插件:" + packageName);
                //AR_统计点
                MobclickAgent.onEvent(activity, "V124_thirdpage_AR_active", "V124_三页_AR_启动");

                hideProgress();
            }
        });
    }

    /**
     * Preloads the plugin's dex asynchronously. It then starts the plugin when the result is true,
     * or shows an error toast when the result is false or null. The elapsed time is sent with the
     * analytics event either way.
     */
    private void extractPlugin(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        final String packageName = component.getPackageName();

        showProgress();
        updateProgressMessage(R.string.talvavan_plugin_load_extract);
        if (LogUtil.debug) {
            AppLogger.log("MMC_PLUGIN", "name:" + packageName + " extract plugin start");
        }

        final long beginTime = System.currentTimeMillis();
        pluginManager.preloadAsync(packageName, new PluginAsync.ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isExtract) {
                if (PluginUtils.isActivityDestroyed(activity)) {
                    return;
                }

                if (LogUtil.debug) {
                    AppLogger.log("MMC_PLUGIN", "name:" + packageName + " extract plugin end:" + isExtract);
                }

                long endTime = System.currentTimeMillis();
                // Integer division truncates to whole seconds, so an extraction taking 2,900 ms is
                // reported as 2.
                long minTime = (endTime - beginTime) / 1000;

                hideProgress();
                if (isExtract != null && isExtract) {
                    MobclickAgent.onEvent(activity, "zhouyi_replugin", "释放插件成功:" + minTime + "秒");
                    startPlugin(intent);
                } else {
                    MobclickAgent.onEvent(activity, "zhouyi_replugin", "释放插件失败:" + minTime + "秒");
                    ToastHelper.getInstance().showResource(activity, R.string.talvavan_plugin_extract_error);
                }
            }
        });
    }

    /**
     * Asks the server whether a newer build exists. fetchFromNet is true for a user-initiated
     * launch: the dialog is shown and hidden around the request, and the flag is also passed to
     * checkUpdate(). The local version sent is the existing plugin's version, or
     * formatVersionCode(-1) when no plugin info exists.
     */
    private void fetchOnlineInfo(final boolean fetchFromNet, final Intent intent, final String appId, final String appVersionCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        final String packageName = component.getPackageName();
        if (fetchFromNet) {
            showProgress();
        }
        updateProgressMessage(R.string.talvavan_plugin_load_info_wait);

        final PluginInfo existPlugin = pluginManager.getPluginInfo(packageName);
        String pluginVersion;
        if (existPlugin == null) {
            pluginVersion = VersionUtils.formatVersionCode(-1);
        } else {
            pluginVersion = VersionUtils.formatVersionCode(existPlugin.getVersion());
        }
        if (LogUtil.debug) {
            if (existPlugin != null) {
                AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  need from net exist plugin:" + existPlugin.toString());
            } else {
                AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  need from net exist plugin:null");
            }
        }
        // When the existing plugin already reports a pending update, the method returns without
        // making a request.
        if (existPlugin != null) {
            if (existPlugin.isNeedUpdate()) {
                if (LogUtil.debug) {
                    AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  already has update plugin exist");
                }
                return;
            }
        }

        // pluginVersion is assigned in two branches, so the callback captures this final copy
        // instead.
        final String finalPluginVersion = pluginVersion;
        PluginHttpApi.checkUpdate(activity, appId, pluginVersion, appVersionCode, fetchFromNet, new HttpCallback<OnlinePluginModel>() {
            @Override
            public void onSuccess(OnlinePluginModel model) {
                if (PluginUtils.isActivityDestroyed(activity)) {
                    return;
                }

                if (fetchFromNet) {
                    hideProgress();
                }

                // The request time is saved only on success. A failed check therefore leaves the
                // expiry tested in checkPlugin() untouched, and a later launch tries again.
                PluginUtils.saveRequestTime(activity);
                if (LogUtil.debug) {
                    AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  get net plugin info:" + model.toString());
                }

                // A download is offered only when the server flags an update and its version is
                // newer than the local one. isUpdate is true when a plugin already existed; it
                // later selects the dialog text and decides whether the plugin is started after
                // the download.
                if (model.getIsUpdate() == 1 && VersionUtils.isNewerVersion(finalPluginVersion, model.getAppVerion())) {
                    if (LogUtil.debug) {
                        AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  need download");
                    }
                    confirmDownload(model, existPlugin == null ? false : true, intent, appId);
                } else {
                    AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  no need download");
                }
            }

            @Override
            public void onError(HttpError error) {
                if (PluginUtils.isActivityDestroyed(activity)) {
                    return;
                }

                if (fetchFromNet) {
                    hideProgress();
                }
            }
        });
    }

    /**
     * Queries the download URL before asking the user, treating the callback value as the content
     * length. Only a positive value leads to the dialog, whose confirm button calls
     * downloadPlugin(). A null or non-positive value shows an error toast instead.
     */
    private void confirmDownload(final OnlinePluginModel model, final boolean isUpdate, final Intent intent, final String appId) {
        showProgress();
        updateProgressMessage(R.string.talvavan_plugin_load_info_wait);
        PluginHttpApi.fetchServerTime(model.getAppUrl(), new PluginAsync.ResultCallback<Long>() {
            @Override
            public void onResult(Long contentLength) {
                if (PluginUtils.isActivityDestroyed(activity)) {
                    return;
                }
                hideProgress();
                if (contentLength != null && contentLength > 0) {
                    buildDownloadDialog(isUpdate, contentLength, model.getAppTitle(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadPlugin(isUpdate, model, intent, appId);
                        }
                    }).show();
                } else {
                    ToastHelper.getInstance().showResource(activity, R.string.talvavan_plugin_get_info_error);
                }
            }
        });
    }

    /**
     * Builds the dialog without showing it; the message differs for updates and first downloads.
     * Confirm sends analytics events, dismisses the dialog and then runs nextListener. Cancel only
     * sends an event and dismisses, so the flow ends there.
     */
    private AlertDialog buildDownloadDialog(final boolean isUpdate, long contentLength, String name, final DialogInterface.OnClickListener nextListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("温馨提示");
        String defaultMsg = "是否需要下载全新的%s呢?";
        String msg = isUpdate ? String.format("我们更新了%s，快来下载体验吧!", name) : String.format(defaultMsg, name);
        dialog.setMessage(msg);
        dialog.setPositiveButton("确定下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isUpdate) {
                    MobclickAgent.onEvent(activity, "zhouyi_replugin", "确定下载插件，更新模式");
                } else {
                    MobclickAgent.onEvent(activity, "zhouyi_replugin", "确定下载插件");
                }
                //AR_统计点
                MobclickAgent.onEvent(activity, "V124_thirdpage_AR_download", "V124_三页_AR_下载");

                dialog.dismiss();
                nextListener.onClick(dialog, which);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isUpdate) {
                    MobclickAgent.onEvent(activity, "zhouyi_replugin", "取消下载插件，更新模式");
                } else {
                    MobclickAgent.onEvent(activity, "zhouyi_replugin", "取消下载插件");
                }

                dialog.dismiss();
            }
        });
        return dialog.create();
    }

    /**
     * Downloads and installs the plugin APK in the background, reporting through the notification
     * instead of the dialog. The file lives in the plugin cache dir, named from the bundle name
     * with its dots replaced, the normalized version and ".apk". If that file already exists, it
     * is installed directly with no network access.
     */
    private void downloadPlugin(final boolean isUpdate, final OnlinePluginModel model, final Intent intent, final String appId) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return;
        }
        final String packageName = component.getPackageName();
        final String mainActName = component.getClassName();
        if (LogUtil.debug) {
            AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  start download:" + model.toString());
        }

        String bundleName = PluginUtils.replaceDots(model.getAppBundle());
        // Parsing and then re-formatting the server version gives one file name per version, and
        // the exists check below depends on that stable name.
        String apkName = bundleName + "_" + VersionUtils.formatVersionCode(VersionUtils.parseVersionCode(model.getAppVerion())) + ".apk";
        String dir = PluginCacheDir.getPluginDir(activity);
        File newFile = new File(dir, apkName);
        String newFilePath = newFile.getAbsolutePath();
        File checkFile = new File(newFilePath);
        if (checkFile.exists() && checkFile.isFile()) {
            if (LogUtil.debug) {
                AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  already exists file:" + model.toString());
            }

            pluginManager.install(newFilePath);

            // Only a first download is followed by extractPlugin(), which goes on to start the
            // plugin. An update is only installed.
            if (!isUpdate) {
                extractPlugin(intent);
            }
            return;
        }

        String appUrl = model.getAppUrl();
        if (TextUtils.isEmpty(appUrl) || TextUtils.isEmpty(appUrl.trim())) {
            return;
        }

        notificationBuilder.setContentTitle("正在下载" + model.getAppTitle());
        ToastHelper.getInstance().showText(activity, model.getAppTitle() + "正在后台下载，您可以继续其他操作!");

        // Exactly one flag is set: downloading blocks launch() entirely, while updating only
        // blocks further background checks. onComplete clears both together.
        if (isUpdate) {
            updating = true;
            MobclickAgent.onEvent(activity, "zhouyi_replugin", "开始下载插件:" + packageName + "，更新模式");
        } else {
            MobclickAgent.onEvent(activity, "zhouyi_replugin", "开始下载插件:" + packageName);
            downloading = true;
        }

        final long beginTime = System.currentTimeMillis();
        FileDownloadHelper.download(activity, appUrl, apkName, new FileDownloadHelper.DownloadListener() {
            @Override
            public void onProgress(long readBytes, long totalBytes) {
                if (PluginUtils.isActivityDestroyed(activity)) {
                    return;
                }

                // Progress is read bytes over total bytes, scaled to 0–100; for example, 750 of
                // 3000 bytes gives 0.25 and 25%. It is pushed on every callback under the shared
                // notification id.
                float percent = (float) ((readBytes * 1.0) / totalBytes);
                int progress = (int) (percent * 100);
                notificationBuilder.setProgress(100, progress, false);
                notificationBuilder.setContentText("下载进度：" + progress + "%");
                notificationManager.notify(3612345, notificationBuilder.build());
            }

            @Override
            public void onComplete(String filePath) {
                if (PluginUtils.isActivityDestroyed(activity)) {
                    return;
                }

                // set action
                Intent receiverIntent = intent;
                // The original launch intent is reused as the broadcast. Its action is set to
                // match the filter registered in init(), its component is cleared, and extras
                // carry what downloadReceiver needs to rebuild and start the plugin.
                receiverIntent.setAction("MMC_PLUGIN_3612345");
                receiverIntent.setComponent(null);
                receiverIntent.putExtra("BC_PLUGIN_NAME", packageName);
                receiverIntent.putExtra("BC_PLUGIN_ACT_NAME", mainActName);
                receiverIntent.putExtra("BC_PLUGIN_APP_ID", appId);
                receiverIntent.putExtra("BC_PLUGIN_IS_UPDATE", isUpdate);
                receiverIntent.putExtra("BC_PLUGIN_FILE_PATH", filePath);
                receiverIntent.putExtra("BC_PLUGIN_DOWN_ID", 3612345);
                // An empty path means the download failed, and the status extra becomes 502.
                // Otherwise the file is installed and the status becomes 520, the only status
                // downloadReceiver acts on.
                if (TextUtils.isEmpty(filePath)) {
                    if (isUpdate) {
                        MobclickAgent.onEvent(activity, "zhouyi_replugin", "下载插件失败:" + packageName + "，更新模式");
                    } else {
                        MobclickAgent.onEvent(activity, "zhouyi_replugin", "下载插件失败:" + packageName);
                    }

                    receiverIntent.putExtra("BC_PLUGIN_DOWN_STATUS", 502);
                    notificationBuilder.setContentText(activity.getText(R.string.talvavan_plugin_load_error));
                    ToastHelper.getInstance().showResource(activity, R.string.talvavan_plugin_load_error);
                } else {
                    if (isUpdate) {
                        MobclickAgent.onEvent(activity, "zhouyi_replugin", "下载插件成功:" + packageName + "，更新模式");
                    } else {
                        MobclickAgent.onEvent(activity, "zhouyi_replugin", "下载插件成功:" + packageName);
                    }

                    long endTime = System.currentTimeMillis();
                    long minTime = (endTime - beginTime) / 1000;
                    if (isUpdate) {
                        MobclickAgent.onEvent(activity, "zhouyi_replugin", "下载插件时长:" + minTime + "秒，更新模式");
                    } else {
                        MobclickAgent.onEvent(activity, "zhouyi_replugin", "下载插件时长:" + minTime + "秒");
                    }

                    pluginManager.install(filePath);

                    if (LogUtil.debug) {
                        AppLogger.log("MMC_PLUGIN", "name:" + packageName + "  download and install success:" + model.toString());
                    }

                    receiverIntent.putExtra("BC_PLUGIN_DOWN_STATUS", 520);
                    notificationBuilder.setContentText(isUpdate ? "更新完成!" : "下载完成，点击打开!");
                    ToastHelper.getInstance().showText(activity, model.getAppTitle() + (isUpdate ? "更新完成!" : "下载完成!"));
                }

                // A progress maximum of 0 removes the bar. In both outcomes, the final
                // notification carries the tap broadcast.
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setContentIntent(createPendingIntent(receiverIntent));
                notificationManager.notify(3612345, notificationBuilder.build());

                downloading = false;
                updating = false;
            }
        });
    }

    /**
     * Uses the shared id as request code with FLAG_UPDATE_CURRENT, so each new download replaces
     * the extras of the earlier pending broadcast instead of adding another.
     */
    private PendingIntent createPendingIntent(Intent receiverIntent) {
        return PendingIntent.getBroadcast(activity, 3612345, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // opens a freshly downloaded plugin when its notification is tapped
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        // Acts only on broadcasts carrying the shared download id, non-empty package, activity and
        // app id, and status 520. Update downloads are skipped, and a missing update flag counts
        // as an update, so only a successful first download is opened. The component is rebuilt
        // and checkPlugin(false, ...) extracts or starts the plugin without another update check.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PluginUtils.isActivityDestroyed(activity)) {
                return;
            }

            if (intent == null) {
                return;
            }
            int downId = intent.getIntExtra("BC_PLUGIN_DOWN_ID", 0);
            if (downId != 3612345) {
                return;
            }

            // The notification is cancelled before the remaining checks, so tapping a failed or
            // update notification still removes it even though nothing is launched.
            notificationManager.cancel(3612345);

            String packageName = intent.getStringExtra("BC_PLUGIN_NAME");
            String mainActName = intent.getStringExtra("BC_PLUGIN_ACT_NAME");
            String appId = intent.getStringExtra("BC_PLUGIN_APP_ID");
            String channelId = intent.getStringExtra("BC_PLUGIN_ONLINE_CHANNEL");
            boolean isUpdate = intent.getBooleanExtra("BC_PLUGIN_IS_UPDATE", true);
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(mainActName) || TextUtils.isEmpty(appId)) {
                return;
            }

            int status = intent.getIntExtra("BC_PLUGIN_DOWN_STATUS", 0);
            if (status != 520) {
                return;
            }
            if (isUpdate) {
                return;
            }

            intent.setAction("");
            ComponentName component = PluginManager.createComponentName(packageName, mainActName);
            intent.setComponent(component);
            checkPlugin(false, intent, appId, channelId);
        }
    };
}
