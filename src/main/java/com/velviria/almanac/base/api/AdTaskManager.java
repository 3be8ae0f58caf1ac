/*
 * Holds a single manager that loads the channel ad list for the user's first saved city and posts
 * task-completion reports through OkGo. A loading flag lets only one ad request run at a time:
 * loadAds sets it before sending, and onFinish or cancelRequest clears it. Responses pass through
 * to an optional listener after the base callback handles them. Task reports do not touch the
 * flag.
 */
package com.velviria.almanac.base.api;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpListener;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.base.http.HttpResponse;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.DeviceIdUtil;

public class AdTaskManager {

    /**
     * The holder class is loaded on first getInstance call, which gives lazy, thread-safe creation
     * through class initialization.
     */
    private static class SingletonHolder {
        private static final AdTaskManager INSTANCE = new AdTaskManager();
    }

    public static AdTaskManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final String TASK_DONE_URL = buildTaskDoneUrl();

    /**
     * While true, loadAds returns at once and the dropped caller's callback is never invoked.
     */
    private boolean loading = false;

    private AdTaskManager() {
    }

    public void loadAds(Context context, String tag, final HttpListener<String> callback) {
        if (loading) {
            return;
        }
        loading = true;
        String channel = ChannelUtil.getChannel(context);

        // The cast requires getCityList to return an ArrayList or null.
        ArrayList<CityInfo> list = (ArrayList<CityInfo>) WeatherFacade.getCityList(context);
        CityInfo info = null;
        if (list != null && list.size() > 0) {
            info = list.get(0);
        }
        // Uses the first saved city's name, or "default" when no city is saved.
        String area;
        if (info != null) {
            area = info.city;
        } else {
            area = "default";
        }

        HttpRequest.Builder builder = new HttpRequest.Builder("https://almanac.calendar-platform.example/api/v3/channels/ads")
                .setRetryPolicy(6000, 0, 1.0F)
                .setMethod(HttpRequest.GET)
                .addParam("lang", AlcConfig.getLanguageTag(context))
                .addParam("app_id", "ADS_APP_ID_PLACEHOLDER")
                .addParam("area", area)
                .addParam("channel", channel != null ? channel : "");
        // Each override runs super first, then forwards to the listener if one was given. The tag
        // lets cancelRequest drop this request.
        HttpRequestManager.getInstance(context).requestWithTag(builder.build(), new HttpCallback<String>() {
            @Override
            public void onResponse(HttpResponse why) {
                super.onResponse(why);
                if (callback != null) {
                    callback.onResponse(why);
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared before the listener's onFinish, so the listener can start a new load
                // from inside it.
                loading = false;
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, tag);
    }

    public void reportTaskDone(Context context, int taskId, String token, StringCallback callback) {
        // Sends a form POST to the URL built once at class load. The result goes straight to the
        // OkGo StringCallback.
        OkGo.<String>post(TASK_DONE_URL)
                .params("token", token)
                .params("platform", "android")
                .params("", DeviceIdUtil.getDeviceId(context))
                .params("", taskId)
                .params("lang", AlcConfig.getLanguageTag(context))
                .execute(callback);
    }

    public void cancelRequest(Context context, Object tag) {
        HttpRequestManager.getInstance(context).cancel(tag);
        // Clearing the flag here lets the next loadAds proceed without waiting for onFinish.
        loading = false;
    }

    private static String buildTaskDoneUrl() {
        return "https://tasks.calendar-platform.example/api/v1/task/done";
    }
}
