/*
 * Requests a plugin's version record from a fixed endpoint and hands the parsed OnlinePluginModel
 * to the caller, with a separate server-time lookup delegated to PluginAsync. checkUpdate builds a
 * GET with appid and version, and sendRequest adds the shared channel, platform and lang
 * parameters and a timeout before queuing it on HttpRequestManager. The string callback then
 * checks the Context, parses the body and either shows a toast or forwards the result.
 */
package com.velviria.linghithost.http;

import android.content.Context;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpListener;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.base.http.error.HttpError;
import com.velviria.linghithost.R;
import com.velviria.linghithost.plugin.PluginAsync;
import com.velviria.linghithost.util.PluginUtils;
import com.velviria.linghithost.util.ToastHelper;

/**
 * 插件HttpApi
 */
public class PluginHttpApi {

    /**
     * Runs a PluginAsync.ContentLengthTask for urlPath and lets PluginAsync deliver its Long
     * result to callback.
     */
    public static void fetchServerTime(String urlPath, PluginAsync.ResultCallback<Long> callback) {
        PluginAsync.runAsync(new PluginAsync.ContentLengthTask(urlPath), callback);
    }

    public static void checkUpdate(final Context context, String appId, String plugVersion, final String channel, final boolean showErrorTip,
                                   final HttpCallback<OnlinePluginModel> callback) {
        final HttpRequest.Builder requestBuilder = new HttpRequest.Builder("https://api.example/app/version");
        requestBuilder.addParam("appid", appId);
        requestBuilder.addParam("version", plugVersion);
        requestBuilder.setMethod(HttpRequest.GET);

        sendRequest(context, channel, requestBuilder, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (PluginUtils.isActivityDestroyed(context)) { //Activity 已经被销毁
                    return;
                }
                final OnlinePluginModel model = OnlinePluginModel.convertToModel(response);

                // With showErrorTip true, a failed parse only shows the toast and the callback
                // hears nothing; with it false, the callback's onSuccess receives null.
                if (model == null && showErrorTip) {
                    ToastHelper.getInstance().showResource(context, R.string.talvavan_plugin_get_info_error);
                } else if (callback != null) {
                    callback.onSuccess(model);
                }
            }

            @Override
            public void onError(HttpError error) {
                // A destroyed Context only suppresses the error path when no tip is wanted; with
                // showErrorTip true, the toast and callback.onError both still run.
                if (PluginUtils.isActivityDestroyed(context) && !showErrorTip) {
                    return;
                }
                if (showErrorTip) {
                    ToastHelper.getInstance().showResource(context, R.string.talvavan_plugin_get_info_error);
                }

                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * 发送请求
     *
     * @param context  上下文
     * @param flag     渠道
     * @param callback 请求的回调类
     */
    private static void sendRequest(final Context context, String flag, HttpRequest.Builder requestBuilder, final HttpListener<String> callback) {
        // Every request sent through this method gets the same 7000 ms timeout plus the channel,
        // platform and lang parameters, added after the caller's own.
        requestBuilder.setRetryPolicy(7000, 0, 1.0f);//7s超时
        requestBuilder.addParam("channel", flag);
        requestBuilder.addParam("platform", 1);
        requestBuilder.addParam("lang", 1);

        final HttpRequest request = requestBuilder.build();
        final HttpRequestManager requestManager = HttpRequestManager.getInstance(context);
        requestManager.addRequest(request, callback, "login_request_tag");
    }
}
