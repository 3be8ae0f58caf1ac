/*
 * Keeps one LockScreenReceiver registered in code for screen, time-tick and boot broadcasts while
 * the service runs, and unregisters it when the service is destroyed. The service is only started,
 * never bound.
 */
package com.velviria.almanac.main.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velviria.almanac.main.receiver.LockScreenReceiver;

public class LockScreenService extends Service {

    private IntentFilter intentFilter = new IntentFilter();

    private LockScreenReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Screen on/off and time-tick broadcasts reach only receivers registered in code like this
        // one, not receivers declared in the manifest.
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.setPriority(Integer.MAX_VALUE);
        // 动态注册receiver
        if (receiver == null) {
            receiver = new LockScreenReceiver();
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(receiver, intentFilter);
        }

        // START_STICKY asks the system to recreate the service after it is killed, and the
        // recreated service registers the receiver again here.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
