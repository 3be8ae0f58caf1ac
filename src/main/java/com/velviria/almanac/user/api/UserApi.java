/*
 * Every prize call builds its request through request(), which prefixes the fixed base address,
 * adds the current access token and sets one fixed retry policy. send() then hands the built
 * request to HttpRequestManager with a new Gson, which parses the reply into the given type. Each
 * public call only chooses a path, an HTTP method and its parameters. buildShareUrl does no
 * network work and only adds query parameters to a URL.
 */
package com.velviria.almanac.user.api;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.velviria.almanac.base.bean.NetResponseBean;
import com.velviria.almanac.user.bean.UserRewardList;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.HttpRequestManager;

import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;

/**
 * The user centre's prize API. Every call sends the logged-in user's access token and is
 * cancelled by the tag its caller passes (HttpRequestManager.cancel).
 */
public final class UserApi {
    private static final String BASE_URL = "https://uc.calendar-platform.example/api/v3/prize";

    private UserApi() {
    }

    /**
     * With read false, asks whether the user has prizes not seen yet (reply {"status":1} when so);
     * with read true, marks them seen. A null callback ignores the reply.
     */
    public static void markTipsRead(Context context, String tag, HttpCallback<String> callback, boolean read) {
        // The read flag chooses both the HTTP method (POST when marking, GET when asking) and the
        // read parameter, which is 1 or 0.
        HttpRequest.Builder builder = request(context, "/tips").setMethod(read ? HttpRequest.POST : HttpRequest.GET)
                .addParam("read", read ? 1 : 0);
        // A null callback is replaced by an empty anonymous HttpCallback that overrides nothing,
        // so send always receives a non-null callback.
        send(context, String.class, builder, callback != null ? callback : new HttpCallback<String>() {
        }, tag);
    }

    /** One page (from 1) of the user's prizes; total is the number of pages. */
    public static void getRewardList(Context context, String tag, HttpCallback<UserRewardList> callback, int page) {
        send(context, UserRewardList.class, request(context, "/list").addParam("page", page), callback, tag);
    }

    /** Claims the prize of a ticket for the user; code 200 when it is the user's now. */
    public static void obtainPrize(Context context, String tag, HttpCallback<NetResponseBean> callback, String ticket) {
        send(context, NetResponseBean.class, request(context, "/obtain").setMethod(HttpRequest.POST)
                .addParam("ticket", ticket), callback, tag);
    }

    /** The prize's page, told which prize and user it shows. */
    public static String buildShareUrl(Context context, String prizeId, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        UserInfo user = UserManager.getInstance(context).getUserInfo();
        // Appends prize_id and uid after any query the URL already has. For example, a URL ending
        // in ?a=1, with prize 7 and user id 42, ends in ?a=1&prize_id=7&uid=42.
        return Uri.parse(url).buildUpon().appendQueryParameter("prize_id", prizeId)
                .appendQueryParameter("uid", user.getId()).build().toString();
    }

    private static HttpRequest.Builder request(Context context, String path) {
        // The token is read again on each call, so a request built after a login or logout carries
        // the token current at that moment.
        return new HttpRequest.Builder(BASE_URL + path)
                .addParam("access_token", UserManager.getInstance(context).getUserInfo().getAccessToken())
                .setRetryPolicy(6000, 0, 1.0F);
    }

    private static <T> void send(Context context, Class<T> type, HttpRequest.Builder builder, HttpCallback<T> callback, String tag) {
        // A new Gson is made for each call, with no custom settings, so reply keys map onto the
        // target type's field names as they stand.
        HttpRequestManager.getInstance(context).request(new Gson(), type, builder.build(), callback, tag);
    }
}
