package com.velviria.almanac.settings.message;

import android.app.Activity;

import com.velviria.almanac.settings.bean.MessageItem;
import com.velviria.push.core.bizs.handler.DefaultPushBizHandler;

/**
 * Opens a message of the message centre the way its push opened it: by its action and content.
 */
public class MessageDispatcher {

    public static void dispatch(MessageItem msg, Activity activity) {
        MessageItem.Extra extra = msg.getExtra();
        if (extra != null) {
            DefaultPushBizHandler.dispatchAction(activity, String.valueOf(extra.getAction()), extra.getActionContent());
        }
    }
}
