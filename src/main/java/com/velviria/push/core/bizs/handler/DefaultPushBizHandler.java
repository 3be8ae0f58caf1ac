package com.velviria.push.core.bizs.handler;

import android.content.Context;

import com.velviria.core.log.AppLogger;

/**
 * 默认业务处理：只记录收到的消息，具体跳转由 MessageHandler 负责
 */
public class DefaultPushBizHandler implements PushBizHandler {

    @Override
    public void handleMessage(Context context, String message) {
        AppLogger.log("[Push] message=>> " + message);
    }
}
