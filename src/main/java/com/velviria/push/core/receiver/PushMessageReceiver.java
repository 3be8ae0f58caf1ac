/*
 * Extracts a push message from an incoming broadcast and passes non-empty text on to
 * PushDispatcher.
 */
package com.velviria.push.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.push.core.PushDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * 接收友盟（消息体 body）与个推（透传 payload）的推送消息，交给 {@link PushDispatcher} 分发
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] payload = intent.getByteArrayExtra("payload");
        // A payload byte array wins over the body extra when both are present, and it is decoded
        // as UTF-8.
        String message = payload != null ? new String(payload, StandardCharsets.UTF_8) : intent.getStringExtra("body");
        // Null or empty messages are dropped before dispatch.
        if (!TextUtils.isEmpty(message)) {
            PushDispatcher.getInstance().dispatchMessage(context, message);
        }
    }
}
