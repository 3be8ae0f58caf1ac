/*
 * Lazily created singleton that passes each push message to every handler in its list, which holds
 * only a DefaultPushBizHandler. It also keeps the MessageHandler used for display, defaulting to
 * DefaultMessageHandler. setMessageHandler also stores the handler in the static
 * HuangliListener.messageHandler, but the constructor's default is not copied there.
 */
package com.velviria.push.core;

import android.content.Context;

import com.velviria.core.action.messagehandle.DefaultMessageHandler;
import oms.mmc.listener.HuangliListener;
import com.velviria.core.action.messagehandle.MessageHandler;
import com.velviria.push.core.bizs.handler.DefaultPushBizHandler;
import com.velviria.push.core.bizs.handler.PushBizHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 分发推送出来的消息
 */
public class PushDispatcher {
    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private static final int[] lock = new int[0];
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile PushDispatcher instance;
    private MessageHandler messageHandler; //定义一个消息显示接口
    private PushBizHandler bizHandler; //定义推送处理的业务
    private List<PushBizHandler> handlers;

    private PushDispatcher() {
        messageHandler = new DefaultMessageHandler();
        bizHandler = new DefaultPushBizHandler();
        handlers = new ArrayList<>();
        handlers.add(bizHandler);
    }

    public static PushDispatcher getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new PushDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化信息显示接口，如果不调用此方法，则直接采用默认的提示，也可以使用默认的提示然后更改.
     *
     * @see HuangliListener#messageHandler
     */
    public void setMessageHandler(MessageHandler messageHandler) {
        // A null argument is ignored and the current handler is kept.
        if (messageHandler != null) {
            this.messageHandler = messageHandler;
            HuangliListener.messageHandler = this.messageHandler;
        }
    }

    /**
     * 获取当前的消息显示接口
     */
    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void dispatchMessage(Context context, String message) {
        // Handlers run in list order on the calling thread, each getting the same context and
        // message.
        for (PushBizHandler handler : handlers) {
            handler.handleMessage(context, message);
        }
    }


    public static String sdkTag = "";

}
