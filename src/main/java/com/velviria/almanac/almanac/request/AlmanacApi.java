/*
 * Builds the almanac module's network calls against one fixed API root and returns results in one
 * of two styles. The first style uses OkGo GET or POST requests adapted to RxJava Observables,
 * each with its own cache settings. The second uses HttpRequest calls run through the shared
 * HttpRequestManager, which report back through a callback. Most calls append the same device id,
 * language and platform parameters. The two private helpers build these as a Map<String, Object>
 * or a Map<String, String>, to match the request API in use. Every callback-style call carries the
 * same request tag, so cancelRequests can stop them as a group; the Observable calls are never
 * handed to that manager.
 */
package com.velviria.almanac.almanac.request;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.model.DailyVoiceModel;
import com.velviria.almanac.almanac.card.convert.CardSwitch;
import com.velviria.almanac.almanac.zeri.bean.HuangliZeriListBean;
import com.velviria.almanac.base.card.bean.CardTransform;
import com.velviria.almanac.base.network.GsonResponseConverter;
import com.velviria.almanac.base.network.CacheTimeoutPolicy;
import com.velviria.almanac.almanac.cesuan.yiqiwenvoice.model.VoicePageModel;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;
import com.velviria.base.http.NoteListFragment;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oms.mmc.util.DeviceIdUtil;

public class AlmanacApi {
    // initialized when the class is loaded
    private static final String baseUrl = getBaseUrl();

    /**
     * 获取分享文章链接地址
     */
    public static String getAnswerUrl(String articleUid) {
        return String.format("https://h5.qa-portal.example/answerIndex?answer_uid=%s&channel=1498199009", articleUid);
    }

    /**
     * Returns a constant; like getAnswerUrl, it does not build on baseUrl.
     */
    public static String getScIndexUrl() {
        return "https://h5.qa-portal.example/scIndex?channel=1498199009";
    }

    /**
     * Only the baseUrl initializer calls this, so its value is fixed for the life of the class.
     * Every endpoint below builds on it, except uploadFile, which uses the URL its caller passes.
     */
    private static String getBaseUrl() {
        return "https://api.fortune-service.example/api/v3";
    }

    /**
     * 获取个人运势 - 新版
     */
    public static Observable<Response<YunshiNewModel>> fetchYunshi(Context context,
                                                          String name,
                                                          int gender,
                                                          long birthday,
                                                          String cacheKeyBase) {
        // Gender code 0 is sent as "female", and any other value, such as 1 or -1, is sent as
        // "male". birthday goes out as the raw long. The cache key is the caller's base plus the
        // current language, so after a language switch the other language's stored result is never
        // read.
        GetRequest<YunshiNewModel> r = OkGo.<YunshiNewModel>get(baseUrl + "/yunshi.json")
                .params(buildStringParams(context))
                .params("name", name)
                .params("gender", gender == 0 ? "female" : "male")
                .params("birthday", birthday)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheTime(1L)
                .cacheKey(cacheKeyBase + AlcConfig.getLanguage(context))
                .converter(new GsonResponseConverter<YunshiNewModel>(YunshiNewModel.class))
                ;
        // The policy is constructed from r itself, so it can only be attached once the builder
        // chain has produced r.
        r.cachePolicy(new CacheTimeoutPolicy<YunshiNewModel>(r));
        // The adapter turns the request into an Observable; no cache or network access happens
        // until something subscribes to it.
        return (Observable<Response<YunshiNewModel>>) r.adapt(new com.lzy.okrx2.adapter.ObservableResponse());
    }

    /////
    ///// 天天一签
    /////

    /**
     * 加载每日天签
     *
     * @param context
     * @param date    日期
     * @param callback 回调
     */
    public static void loadDailyVoice(Context context, String date, HttpCallback<DailyVoiceModel> callback) {
        String url = baseUrl + "/voices/day.json";
        HttpRequest.Builder builder = new HttpRequest.Builder(url).setMethod(HttpRequest.GET)
                .setRetryPolicy(6000, 0, 1.0F);
        // buildCommonParams returns a fresh map on every call, so keys put into it here affect
        // only this request.
        Map<String, Object> params = buildCommonParams(context);
        params.put("date", date);
        builder.addParams(params);
        // Passing DailyVoiceModel.class makes the manager parse the body with the shared Gson
        // before the callback receives it.
        HttpRequestManager.getInstance(context).request(GsonUtils.getGson(), DailyVoiceModel.class,
                builder.build(), callback,
                "Almanac_Module_Request_Tag");
    }

    /**
     * 加载我的 历史天签
     *
     * @param context
     * @param page     页码
     * @param callback 回调
     */
    public static void loadVoiceList(Context context, int page, HttpCallback<VoicePageModel> callback) {
        // Same shape as loadDailyVoice; it differs only in the path, the int page parameter and
        // the VoicePageModel target type.
        String url = baseUrl + "/voices/list";
        HttpRequest.Builder builder = new HttpRequest.Builder(url).setMethod(HttpRequest.GET)
                .setRetryPolicy(6000, 0, 1.0F);
        Map<String, Object> params = buildCommonParams(context);
        params.put("page", page);
        builder.addParams(params);
        HttpRequestManager.getInstance(context).request(GsonUtils.getGson(), VoicePageModel.class,
                builder.build(), callback,
                "Almanac_Module_Request_Tag");
    }

    /**
     * 点赞
     *
     * @param context
     * @param vId      天签ID
     * @param callback 回调
     */
    public static void praiseVoice(Context context, String vId, HttpCallback<DailyVoiceModel.VoiceBean> callback) {
        // POST with the common parameters plus v_id; the response is parsed as a single VoiceBean,
        // not a whole DailyVoiceModel.
        String url = baseUrl + "/voices/praise";
        HttpRequest.Builder builder = new HttpRequest.Builder(url).setMethod(HttpRequest.POST)
                .setRetryPolicy(6000, 0, 1.0F);
        Map<String, Object> params = buildCommonParams(context);
        params.put("v_id", vId);
        builder.addParams(params);
        HttpRequestManager.getInstance(context).request(GsonUtils.getGson(), DailyVoiceModel.VoiceBean.class,
                builder.build(), callback,
                "Almanac_Module_Request_Tag");
    }

    /**
     * 加载我的 收听天签
     * 同时也用于统计
     *
     * @param context
     * @param vId      天签ID
     * @param callback 回调
     */
    public static void playVoice(Context context, String vId, HttpCallback<DailyVoiceModel.VoiceBean> callback) {
        String url = baseUrl + "/voices/play";
        HttpRequest.Builder builder = new HttpRequest.Builder(url).setMethod(HttpRequest.POST)
                .setRetryPolicy(6000, 0, 1.0F);
        Map<String, Object> params = buildCommonParams(context);
        params.put("v_id", vId);
        // Only playVoice adds this fixed channel value; apart from that, the request matches
        // praiseVoice.
        params.put("channel", "shunli_android");
        builder.addParams(params);
        HttpRequestManager.getInstance(context).request(GsonUtils.getGson(), DailyVoiceModel.VoiceBean.class,
                builder.build(), callback,
                "Almanac_Module_Request_Tag");
    }

    /**
     * 上传文件
     *
     * @param context
     * @param path     上传地址
     * @param file     上传文件
     * @param callback 回调
     */
    public static void uploadFile(Context context, String path, File file, HttpCallback<String> callback) {
        // path is used as the complete URL, not joined to baseUrl, and no common parameters are
        // added; the manager's upload method sends the file.
        HttpRequest.Builder builder = new HttpRequest.Builder(path).setMethod(HttpRequest.GET)
                .setRetryPolicy(6000, 0, 1.0F);
        HttpRequestManager.getInstance(context).upload(builder.build(), file, callback, "Almanac_Module_Request_Tag");
    }
    
    public static void loadAssistants(Context context, HttpCallback<AssistantModel> callback) {
        // Sends only the common parameters.
        String url = baseUrl + "/master/assistants.json";
        HttpRequest.Builder builder = new HttpRequest.Builder(url).setMethod(HttpRequest.GET)
                .setRetryPolicy(6000, 0, 1.0F);
        Map<String, Object> params = buildCommonParams(context);
        builder.addParams(params);
        HttpRequestManager.getInstance(context).request(GsonUtils.getGson(), AssistantModel.class,
                builder.build(), callback,
                "Almanac_Module_Request_Tag");
    }
    
    /**
     * 取择日入口的数据
     *
     * @param context
     */
    public static Observable<Response<HuangliZeriListBean>> loadZeriEntrance(Context context) {
        // The zeri and zeshi entrances share this endpoint and differ only in the type value and
        // the cache-key prefix, so each type is cached separately per language. 7200000 ms is two
        // hours.
        GetRequest<HuangliZeriListBean> r = OkGo.<HuangliZeriListBean>get(baseUrl + "/choice/entrance.json")
                .params("type", "zeri")
                .params(buildStringParams(context))
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheKey("ache_card_item_zeri_" + AlcConfig.getLanguage(context))
                .cacheTime(7200000L)
                .converter(new GsonResponseConverter<HuangliZeriListBean>(HuangliZeriListBean.class));
        return (Observable<Response<HuangliZeriListBean>>) r.adapt(new com.lzy.okrx2.adapter.ObservableResponse());
    }
    
    /**
     * 取择时入口的数据
     *
     * @param context
     */
    public static Observable<Response<HuangliZeriListBean>> loadZeshiEntrance(Context context) {
        // Mirror of loadZeriEntrance with type "zeshi" and its own cache key.
        GetRequest<HuangliZeriListBean> r = OkGo.<HuangliZeriListBean>get(baseUrl + "/choice/entrance.json")
                .params("type", "zeshi")
                .params(buildStringParams(context))
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheKey("ache_card_item_zeshi_" + AlcConfig.getLanguage(context))
                .cacheTime(7200000L)
                .converter(new GsonResponseConverter<HuangliZeriListBean>(HuangliZeriListBean.class));
        return (Observable<Response<HuangliZeriListBean>>) r.adapt(new com.lzy.okrx2.adapter.ObservableResponse());
    }

    /**
     * 获取用户订阅命理卡片列表
     *
     * @param context
     * @param token
     * @param code
     */
    public static Observable<Response<CardTransform>> loadCardMenus(Context context, String token,
                                                           String code) {
        // A null token is sent as "0", the same as in syncCardMenus. The list is cached for
        // 60000 ms (one minute) per token and language, so each user gets their own list. No
        // device or platform parameters are sent.
        GetRequest<CardTransform> r = OkGo.<CardTransform>get(baseUrl + "/menus")
                .params("token", token == null ? "0" : token)
                .params("code", code)
                .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .cacheKey("cache_user_card_list_" + token + "_" + AlcConfig.getLanguage(context))
                .cacheTime(60000L)
                .converter(new GsonResponseConverter<CardTransform>(CardTransform.class))
                ;
        return (Observable<Response<CardTransform>>) r.adapt(new com.lzy.okrx2.adapter.ObservableResponse());
    }

    /**
     * 用户上传自定义的列表
     *
     * @param data
     * @param token
     * @param code
     */
    public static Observable<Response<CardTransform>> syncCardMenus(String data, String token,
                                                           String code) {
        // No Context is taken, so no device, language or platform parameters are sent. token and
        // code go in the query string built by CardSwitch.buildUrl, while data becomes the JSON
        // body.
        String url = baseUrl + "/menus/sync";
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "0" : token);
        params.put("code", code);
        return (Observable<Response<CardTransform>>) OkGo.<CardTransform>post(CardSwitch.buildUrl(url, params))
                .upJson(data)
                .cacheMode(CacheMode.NO_CACHE)
                .converter(new GsonResponseConverter<CardTransform>(CardTransform.class))
                .adapt(new com.lzy.okrx2.adapter.ObservableResponse());
    }

    /**
     * isZ chooses the type: true sends "zeri" and false sends "zeshi". content, time and isFinish
     * go out as choice_type, date and level.
     */
    public static void requestAdvice(Context context, boolean isZ, String content, long time, int isFinish, NoteListFragment<String> callback) {
        String url = baseUrl + "/choice/advice.json";
        HttpRequest.Builder builder = new HttpRequest.Builder(url).setMethod(HttpRequest.GET)
                .setRetryPolicy(6000, 0, 1.0F)
                .addParam("type", isZ ? "zeri" : "zeshi")
                .addParam("choice_type", content)
                .addParam("date", time)
                .addParam("level", isFinish);
        // The common parameters are added after the specific ones, but no keys overlap, so this
        // order does not change what is sent.
        builder.addParams(buildCommonParams(context));
        HttpRequestManager.getInstance(context).request(builder.build(), callback, "Almanac_Module_Request_Tag");
    }


    /**
     * Object-valued form, used with HttpRequest.Builder.addParams.
     */
    private static Map<String, Object> buildCommonParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("u_dt", DeviceIdUtil.getDeviceId(context));
        params.put("lang", AlcConfig.getLanguage(context));
        params.put("platform", AlcConfig.getPlatform(context));
        return params;
    }

    /**
     * String-valued form for OkGo's params(Map). String.valueOf converts the language value to
     * text so it fits this map type.
     */
    private static Map<String, String> buildStringParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("u_dt", DeviceIdUtil.getDeviceId(context));
        params.put("lang", String.valueOf(AlcConfig.getLanguage(context)));
        params.put("platform", AlcConfig.getPlatform(context));
        return params;
    }

    /**
     * 取消该模块的网络请求
     *
     * @param context
     */
    public static void cancelRequests(Context context, Object tag) {
        // Passing this class's tag, "Almanac_Module_Request_Tag", cancels every pending
        // callback-style request above at once. OkGo Observable requests are not affected; their
        // subscribers must dispose them.
        HttpRequestManager.getInstance(context).cancel(tag);
    }
}
