/*
 * Responds to the screen-off broadcast by asking the handler registered on ScreenLockAgent for a
 * lock-screen intent, starting that intent, and then notifying the agent's callback. It goes ahead
 * only when a handler exists and the controller returns a ready push record. If either check
 * fails, or the handler returns a null intent, the method returns without showing anything.
 */
package oms.mmc.push.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import oms.mmc.push.lock.ScreenLockAgent;
import oms.mmc.push.lock.handler.IScreenLockHandler;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;

/**
 * 屏幕关闭时，若有已下载、未展示且在有效期内的锁屏 Push，打开锁屏界面
 */
public class ScreenLockReceiver extends BroadcastReceiver {

    /**
     * 锁屏界面被打开时的回调
     */
    public interface ScreenLockCallback {
        void onScreenLock(Context context, Intent screenLockIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            return;
        }
        ScreenLockAgent agent = ScreenLockAgent.getInstance();
        IScreenLockHandler handler = agent.getScreenLockHandler();
        // The handler is checked first, so the query runs only when a handler exists. A new
        // controller is created for each broadcast.
        if (handler == null || new ScreenLockPushInfoController().queryRecentlyReadyPushInfo() == null) {
            return;
        }
        Intent screenLockIntent = handler.onHandleScreenLockIntent(context, intent);
        if (screenLockIntent == null) {
            return;
        }
        // NEW_TASK is required because a receiver's context is not an activity. NO_ANIMATION shows
        // the lock screen without a transition.
        screenLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(screenLockIntent);
        if (agent.getScreenLockCallback() != null) {
            agent.getScreenLockCallback().onScreenLock(context, screenLockIntent);
        }
    }
}
