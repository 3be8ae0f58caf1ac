/*
 * Started service that keeps a ScreenLockReceiver registered for ACTION_SCREEN_OFF for as long as
 * the service is alive.
 */
package oms.mmc.push.lock.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import oms.mmc.push.lock.receiver.ScreenLockReceiver;

/**
 * 锁屏服务：屏幕开关广播只发给代码注册的接收者，所以在服务存活期间注册 ScreenLockReceiver
 */
public class LockScreenService extends Service {

    private ScreenLockReceiver mReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can run many times, so the null check makes sure the receiver is
        // registered only once.
        if (mReceiver == null) {
            mReceiver = new ScreenLockReceiver();
            registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the
        // recreated service registers the receiver again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onStartCommand before the service goes away.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }
}
