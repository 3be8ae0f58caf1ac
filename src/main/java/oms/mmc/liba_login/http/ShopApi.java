/*
 * Adds the distribution signup call to the shop requests, reusing the inherited base address and
 * the same raw StringCallback style.
 */
package oms.mmc.liba_login.http;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

public class ShopApi extends LoginShopApi {

    /** Registers the user under the inviter's code (ucode). */
    public static void signUp(Context context, String inviteCode, String userId, StringCallback callback) {
        OkGo.<String>post(BASE_URL + "/v2/ecapi.distribution.signup").tag(context)
                .params("ucode", inviteCode)
                .params("user_id", userId)
                .execute(callback);
    }
}
