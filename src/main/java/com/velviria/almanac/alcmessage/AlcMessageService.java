/*
 * Fetches the list of news messages from a remote endpoint and hands it to a caller through
 * AlcMessageCallback. requestMessages builds a request carrying the app's language tag and sends
 * it through the shared HttpRequestManager, tagged with the caller's activator. On success it
 * parses the body with the shared Gson into message beans. The class is reached through its
 * ARouter path rather than built directly, and it keeps no state between calls.
 */
package com.velviria.almanac.alcmessage;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.velviria.almanac.modelnterface.module.alcmessage.AlcMessageCallback;
import com.velviria.almanac.modelnterface.module.alcmessage.AlcMessageProvider;
import com.velviria.almanac.modelnterface.module.alcmessage.bean.AlcMessageBean;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.base.http.error.HttpError;

import java.util.List;

/**
 * 消息模块服务：从消息服务器取资讯消息（标题、配图与链接），供黄历页的热点资讯卡片使用。
 */
@Route(path = "/alcmessage/service/main")
public class AlcMessageService implements AlcMessageProvider {

    private static final String MESSAGES_URL = "https://api.fortune-service.example/api/v3/messages.json";

    /**
     * Nothing to prepare: the only data the service holds is the constant endpoint.
     */
    @Override
    public void init(Context context) {
    }

    /** The module has no message page of its own: null, as for a module that is not there. */
    @Override
    public Fragment getFragment(Object... args) {
        return null;
    }

    /** The messages in the app's language, newest first; null when the request fails. */
    @Override
    public void requestMessages(Context context, Object activator, final AlcMessageCallback callback) {
        // The lang query parameter comes from AlcConfig.getLanguageTag, so the language of the
        // messages follows the app's setting at the time of the call.
        HttpRequest.Builder builder = new HttpRequest.Builder(MESSAGES_URL).addParam("lang", AlcConfig.getLanguageTag(context));
        // The activator object is passed as the request tag, which ties the request to whoever
        // started it.
        HttpRequestManager.getInstance(context).requestWithTag(builder.build(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                // The anonymous TypeToken subclass keeps the generic List<AlcMessageBean> type at
                // runtime, which Gson needs in order to build beans rather than plain maps.
                List<AlcMessageBean> messages = GsonUtils.getGson().fromJson(body, new TypeToken<List<AlcMessageBean>>() {
                }.getType());
                callback.onMessagesLoaded(messages);
            }

            @Override
            public void onError(HttpError error) {
                callback.onMessagesLoaded(null);
            }
        }, activator);
    }
}
