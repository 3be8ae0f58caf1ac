/*
 * Long-running service that keeps a DynamicReceiver registered for as long as it lives and asks
 * UITService for an update each time it is started. It returns START_STICKY, so the system may
 * recreate it with a null intent. Below Android O its destruction starts UITWatchService2, whose
 * own destruction starts this service again.
 */
package com.velviria.core.uit.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.velviria.core.log.AppLogger;
import com.velviria.core.uit.UITDebug;
import com.velviria.core.uit.receiver.DynamicReceiver;

/**
 * 保活服务
 */
public class UITWatchService extends Service {

    /**
     * 启动服务
     */
    public static void start(Context context) {

        if (UITDebug.enabled) {
            AppLogger.log("[UIT] UITWatchService start");
        }

        // Start failures are printed and swallowed here, unlike in UITWatchService2.start.
        try {
            // The intent carries no action, so the start log shows a null action.
            Intent intent = new Intent();
            intent.setClass(context, UITWatchService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DynamicReceiver timeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // TIME_TICK and SCREEN_ON reach only receivers registered at run time
        timeReceiver = new DynamicReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(timeReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; the empty string keeps getAction from being
        // called on it.
        String action = intent == null ? "" : intent.getAction();
        if (UITDebug.enabled) {
            AppLogger.log("[UIT] WatchService stated, action=" + action);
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
            AppLogger.log("[UIT] WatchService destroyed..");
        }

        // Undoes the registration made in onCreate; after this the receiver gets no more ticks.
        unregisterReceiver(timeReceiver);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            UITWatchService2.start(getApplicationContext());
        }

        super.onDestroy();
    }

}
