/*
 * Builds the user-info JSON string handed to web pages. Language, platform, a device id and the
 * push client id are always included, while the access token and nickname are added only when
 * UserInfoProvider reports a login. The private helpers read UserManager and fall back to null or
 * an empty string. A JSONException is caught and printed, and the keys already put are still
 * returned.
 */
package com.velviria.almanac.base.web;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.core.utdid.UtdidProvider;
import com.velviria.push.core.stats.PushTagHelper;

import oms.mmc.util.DeviceIdUtil;
import oms.mmc.liba_login.model.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 * 获取登录后用户信息统一构建入口
 *
 */
public class UserInfoJson {


    /**
     * 构建登录后用户信息的JSONObject
     */
    public static String buildUserInfoJson(Context mContext) {

        JSONObject object = new JSONObject();
        try {
            object.put("lang", AlcConfig.getLanguage(mContext));
            object.put("platform", AlcConfig.getPlatform(mContext));
            object.put("u_dt", getDeviceId(mContext)); // 本地设备id
            object.put("push_token", PushTagHelper.getClientId(mContext));
            if (UserInfoProvider.isLoggedIn(mContext)) {
                // getLoginToken can return null, and JSONObject.put with a null value removes the
                // key, so token can be absent even for a logged-in user.
                object.put("token", getLoginToken(mContext));
                object.put("nickname", getNickname2(mContext));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }

    /**
     * Returns the access token only when the manager exists, reports a login and the token is
     * non-empty; otherwise returns null.
     */
    private static String getLoginToken(Context mContext) {
        String token = null;
        UserManager manager = UserManager.getInstance(mContext);
        if (manager != null && manager.isLoggedIn()) {
            token = manager.getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                return token;
            }
        }
        return null;
    }


    private static String getDeviceId(Context mContext) {
        // The device id source depends on API level: Marshmallow and above use DeviceIdUtil, older
        // versions use the utdid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return DeviceIdUtil.getDeviceId(mContext);
        } else {
            return UtdidProvider.getUtdid(mContext);
        }
    }

    /**
     * Same checks as getLoginToken, but the fallback is an empty string, so nickname is always
     * present once the login branch runs.
     */
    private static String getNickname2(Context mContext) {
        String nickname = "";
        UserManager manager = UserManager.getInstance(mContext);
        if (manager != null && manager.isLoggedIn()) {
            nickname = manager.getUserInfo().getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            }
        }
        return "";
    }

    /**
     * Public variant for the third-party platform name with the same empty-string fallback;
     * buildUserInfoJson does not call it.
     */
    public static String getThirdPlatformName2(Context mContext) {
        String thirdPlatformName = "";
        UserManager manager = UserManager.getInstance(mContext);
        if (manager != null && manager.isLoggedIn()) {
            thirdPlatformName = manager.getUserInfo().getThirdPlatformName();
            if (!TextUtils.isEmpty(thirdPlatformName)) {
                return thirdPlatformName;
            }
        }
        return "";
    }
}
