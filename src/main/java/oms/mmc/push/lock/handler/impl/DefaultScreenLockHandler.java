/*
 * Keeps the behaviour of AbsScreenLockHandler and only sets which activity class is shown; every
 * other handler method is inherited.
 */
package oms.mmc.push.lock.handler.impl;

import android.app.Activity;

import oms.mmc.push.lock.handler.AbsScreenLockHandler;
import oms.mmc.push.lock.ui.DefaultScreenLockActivity;

/**
 * 默认锁屏处理：展示 DefaultScreenLockActivity
 */
public class DefaultScreenLockHandler extends AbsScreenLockHandler {

    @Override
    public Class<? extends Activity> getScreenLockActivity() {
        return DefaultScreenLockActivity.class;
    }
}
