/*
 * Contract for one step that receives each raw push message string together with a context.
 */
package com.velviria.push.core.bizs.handler;

import android.content.Context;

/**
 * 推送消息的业务处理者，PushDispatcher 把每条消息按顺序交给它们
 */
public interface PushBizHandler {

    void handleMessage(Context context, String message);
}
