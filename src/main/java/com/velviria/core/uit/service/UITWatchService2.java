/*
 * Second sticky service that asks UITService for an update whenever it is started, and registers
 * no receiver. Below Android O its destruction starts UITWatchService, mirroring that service's
 * start of this one when it is destroyed.
 */
package com.velviria.core.uit.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.velviria.core.log.AppLogger;
import com.velviria.core.uit.UITDebug;

/**
 * 保活服务
 */
public class UITWatchService2 extends Service {

    /**
     * 启动服务
     */
    public static void start(Context context) {

        if (UITDebug.enabled) {
            AppLogger.log("[UIT] UITWatchService2 start");
        }

        // There is no try/catch, so an exception from startService reaches the caller, including
        // UITWatchService.onDestroy.
        Intent intent = new Intent(context, UITWatchService2.class);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (UITDebug.enabled) {
            AppLogger.log("[UIT] WatchService2 stated..");
        }

        UITService.startUpdate(getApplicationContext());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (UITDebug.enabled) {
            AppLogger.log("[UIT] WatchService2 destroyed..");
        }

        // From Android O on, nothing is started here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, UITWatchService.class);
            context.startService(intent);
        }

        super.onDestroy();
    }

}
