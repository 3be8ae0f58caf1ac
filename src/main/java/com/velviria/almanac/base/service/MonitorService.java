/*
 * Runs a service that starts UITService updates, in the foreground on API 26 and later.
 * startMonitor stores the context, notification and id in static fields before starting the
 * service, because onCreate reads them to call startForeground. A notification must therefore be
 * supplied on those versions. Each start command triggers UITService.startUpdate again.
 */
package com.velviria.almanac.base.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.velviria.core.log.AppLogger;
import com.velviria.core.uit.UITDebug;
import com.velviria.core.uit.service.UITService;

public class MonitorService extends Service {

    static Context appContext;
    static Notification notification;
    static int notificationId;

    /**
     * Must run before the service is created, since onCreate uses the stored notification;
     * startForegroundService requires the service to call startForeground soon after.
     */
    public static void startMonitor(Context context, Notification noti, int id) {
        appContext = context;
        notificationId = id;
        notification = noti;

        if (UITDebug.enabled) {
            AppLogger.log("[UIT] UITService start update");
        }

        try {
            Intent intent = new Intent(context, MonitorService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundNotification(appContext);
            AppLogger.log("[UIT] UITService received action=>> onCreate!!!");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UITService.startUpdate(getApplicationContext());
        AppLogger.log("[UIT] UITService received action=>> onStartCommand!!!");
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void startForegroundNotification(Context context) {
        // With no stored notification, startForeground is never called.
        if (notification != null) {
            startForeground(notificationId, notification);
            AppLogger.log("[UIT] UITService received action=>> action!!!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }
}
