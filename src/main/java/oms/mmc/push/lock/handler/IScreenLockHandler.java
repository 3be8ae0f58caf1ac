/*
 * Strategy that the screen-off receiver consults. It supplies the lock-screen activity class,
 * builds the intent to start when the screen turns off (a null intent means nothing is shown), and
 * acts on the record after the slide finishes.
 */
package oms.mmc.push.lock.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import oms.mmc.push.lock.model.ScreenLockPushInfoModel;

/**
 * 锁屏处理者：决定展示哪个锁屏界面，以及滑动解锁后的动作
 */
public interface IScreenLockHandler {

    Class<? extends Activity> getScreenLockActivity();

    /**
     * 屏幕关闭时调用，返回要打开的锁屏界面
     */
    Intent onHandleScreenLockIntent(Context context, Intent screenLockIntent);

    void onHandleSlideScreenLockFinish(Context context, ScreenLockPushInfoModel screenLockPushInfoModel);
}
