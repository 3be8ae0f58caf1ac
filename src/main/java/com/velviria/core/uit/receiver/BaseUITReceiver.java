/*
 * Turns each received broadcast into an onAction call that carries only the intent's action
 * string; the extras and the intent itself are not passed on.
 */
package com.velviria.core.uit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 更新广播的基类：收到的广播交给 onAction 处理。
 */
public abstract class BaseUITReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onAction(context, intent.getAction());
    }

    protected abstract void onAction(Context context, String action);
}
