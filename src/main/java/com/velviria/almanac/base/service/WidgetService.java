/*
 * Keeps a Timer that broadcasts the standard app-widget update action one second after the service
 * is created and then every 60 seconds, so widget receivers refresh; destroying the service
 * cancels both the task and the timer.
 */
package com.velviria.almanac.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class WidgetService extends Service {
    private Timer refreshTimer;
    private TimerTask  refreshTask;
    private final String widgetUpdateAction = "android.appwidget.action.APPWIDGET_UPDATE";

    @Override
    public void onCreate() {
        super.onCreate();

        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(widgetUpdateAction);
                sendBroadcast(intent);
                Log.i("---", "发送广播");
            }
        };

        // Timer runs the task on its own background thread, and schedule is fixed-delay, so a late
        // run shifts the ones after it.
        refreshTimer.schedule(refreshTask, 1000, 60 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        refreshTask.cancel();
        refreshTimer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts the timer.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
