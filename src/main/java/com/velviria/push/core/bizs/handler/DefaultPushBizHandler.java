/*
 * Handles one push message by default: it parses the JSON, broadcasts the message's fields within
 * the app, records a statistic, caches the message, and then routes the action code to the app's
 * MessageHandler. dispatchAction is static, so a message opened again later can be routed without
 * repeating the broadcast and caching steps.
 */
package com.velviria.push.core.bizs.handler;

import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.settings.message.MessageParser;
import com.velviria.core.action.messagehandle.MessageHandler;
import com.velviria.core.log.AppLogger;
import com.velviria.push.core.PushDispatcher;
import com.velviria.push.core.stats.PushStatistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认业务处理：消息 {action, actioncontent, titletext, contentext} 先以
 * com.velviria.umpush.msg.coming 广播给应用（天气推送 110 由应用的广播接收者处理），存入消息中心，再按 action 码交给
 * MessageHandler：101 外部网页，102 内部网页，103 内部模块，104 应用市场，105 下载应用，106 提示，
 * 107 宝库，108 自定义事件，109 锁屏补救，111 网页锁屏，112 模块锁屏；其它码（100 等）打开应用
 */
public class DefaultPushBizHandler implements PushBizHandler {

    @Override
    public void handleMessage(Context context, String message) {
        AppLogger.log("[Push] message=>> " + message);
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            // Text that is not JSON is dropped silently: nothing is broadcast, counted or cached.
            return;
        }
        // optString yields "" when action is absent, and the switch sends that to launchApp; a
        // missing actioncontent stays null.
        String action = json.optString("action");
        String content = json.optString("actioncontent", null);
        // setPackage limits delivery to receivers inside this app.
        context.sendBroadcast(new Intent("com.velviria.umpush.msg.coming").setPackage(context.getPackageName())
                .putExtra("action", action).putExtra("actioncontent", content)
                .putExtra("titletext", json.optString("titletext")).putExtra("contentext", json.optString("contentext")));
        PushStatistics.recordClick(context, false);
        MessageParser.cacheMessage(context, json);
        // The broadcast and caching come first, so they still happen if the handler throws.
        dispatchAction(context, action, content);
    }

    /** Hands the action and its content to the app's MessageHandler (also for a message opened again in the message centre). */
    public static void dispatchAction(Context context, String action, String content) {
        MessageHandler handler = PushDispatcher.getInstance().getMessageHandler();
        // action must be non-null, since switching on a null String throws NullPointerException;
        // "110" does nothing here, and any unlisted code such as "100" opens the app.
        switch (action) {
            case "101": handler.openUrl(context, content); break;
            case "102": handler.openInnerUrl(context, content); break;
            case "103": handler.openInnerMoudle(context, content); break;
            case "104": handler.openMarket(context, content); break;
            case "105": handler.openDownLoadApp(context, content, false); break;
            case "106": handler.openTipDialog(context, content); break;
            case "107": handler.openBaoku(context, content); break;
            case "108": handler.openCustomerEvent(context, content); break;
            case "109": handler.onRemedyScreenLock(context, content); break;
            case "111": handler.openUrlWithScreenLock(context, content); break;
            case "112": handler.openInnerMoudleWithScreenLock(context, content); break;
            case "110": break;
            default: handler.launchApp(context); break;
        }
    }
}
