/*
 * Sends shop-service requests with OkGo and hands the raw reply text to the caller's
 * StringCallback. None of UserApi's token checks or error mapping is applied.
 */
package oms.mmc.liba_login.http;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

/**
 * Raw OkGo calls; callers parse the JSON text themselves.
 */
public class LoginShopApi {
    /**
     * Shared with ShopApi, whose paths are appended to it.
     */
    public static final String BASE_URL = "https://api.shop.example";

    /** Shop session for an app user id: {token}. */
    public static void loginByUserId(Context context, String userId, StringCallback callback) {
        // Tagging with the Context lets every request of a screen be cancelled together by that
        // tag.
        OkGo.<String>post(BASE_URL + "/v2/ecapi.auth.login").tag(context)
                .params("user_id", userId)
                .execute(callback);
    }

    /** Shop profile for a session token: {ucode, parent_user_ucode}. */
    public static void fetchUserInfo(Context context, String token, StringCallback callback) {
        OkGo.<String>get(BASE_URL + "/v2/ecapi.user.info").tag(context)
                .params("token", token)
                .execute(callback);
    }
}
