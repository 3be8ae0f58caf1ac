/*
 * Reacts to the screen turning on by dismissing the system keyguard and opening LockScreenActivity
 * in a task of its own. Every broadcast it receives is logged, but any other action is ignored.
 */
package com.velviria.almanac.main.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.main.activity.LockScreenActivity;

import oms.mmc.util.LogUtil;

public class LockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.log("----锁屏广播：");
        // Only ACTION_SCREEN_ON leads to any work; the screen-off, time-tick and boot broadcasts
        // that LockScreenService also registers for fall through here.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            LogUtil.log("----打开锁屏Activity");
            //解锁
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("name");
            mKeyguardLock.disableKeyguard();
            // 启动Activity
            try {
                Intent myIntent = new Intent(context, LockScreenActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an
                // Activity, and the exclude flag keeps the lock screen out of the recent-apps
                // list.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(myIntent);
            } catch (Exception e) {
            }
        }
    }
}
