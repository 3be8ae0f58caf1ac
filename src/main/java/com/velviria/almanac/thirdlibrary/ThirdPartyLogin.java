/*
 * Runs a third-party sign-in through ShareSDK and reports the outcome to a LoginListener. login
 * stores the listener and context, clears any stored authorization, and asks the platform for the
 * user's profile with this object as the callback. onComplete turns the platform's stored data
 * into a ThirdUserInFo, while onError and onCancel show a toast, drop the authorization and report
 * null. Without a prior login call both fields are null, and the callbacks skip the toast and the
 * report.
 */
package com.velviria.almanac.thirdlibrary;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.velviria.core.share.ShareConfig;
import com.velviria.talvavan.login.R;
import oms.mmc.liba_login.util.ToastUtils;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import java.util.HashMap;


/**
 * 三方登录
 *
 */
public class ThirdPartyLogin implements PlatformActionListener {
    private LoginListener loginListener;
    private Context      context;

    public void login(Context context, String platformName, LoginListener loginListener) {
        this.loginListener = loginListener;
        this.context = context;
        ShareConfig.init(context);
        Platform plat = ShareSDK.getPlatform(platformName);
        // Removing a still-valid authorization forces a fresh sign-in on every call instead of
        // reusing the previous account.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);//清楚信息
        }
        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        plat.setPlatformActionListener(this);
        // showUser with null requests the signed-in user's own profile; the result arrives through
        // this class's callback methods.
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ThirdUserInFo userInFo = buildUserInfo(platform, hashMap);
        if (userInFo != null) {
            if (loginListener != null) {
                loginListener.onLoginResult(userInFo);
            }
        } else {
            if (context != null) {
                ToastUtils.showToast(context, R.string.talvavan_login_hint_third_error);
                platform.removeAccount(true);// 删除授权
            }

            if (loginListener != null) {
                loginListener.onLoginResult(null);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (context != null) {
            ToastUtils.showToast(context, R.string.talvavan_login_hint_third_error);
            platform.removeAccount(true);// 删除授权
        }

        if (loginListener != null) {
            loginListener.onLoginResult(null);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (context != null) {
            ToastUtils.showToast(context, R.string.talvavan_login_hint_third_cancel);
            platform.removeAccount(true);// 删除授权
        }

        if (loginListener != null) {
            loginListener.onLoginResult(null);
        }
    }

    /**
     * Reads every value from the platform database rather than from the passed map.
     */
    private ThirdUserInFo buildUserInfo(Platform platform, HashMap<String, Object> map) {
        PlatformDb db = platform.getDb();
        String token = db.getToken();
        String openid = db.getUserId();
        String nickName = db.getUserName();
        String gender = db.getUserGender();
        String avatar = db.getUserIcon();

        ThirdUserInFo info = new ThirdUserInFo();
        // The platform code is fixed to 1, whatever platform name was passed to login.
        info.setPlatform(1);
        info.setToken(token);
        info.setOpenid(openid);
        info.setNickName(nickName);
        // Only "m" maps to "1"; any other value, including null, maps to "0".
        gender = "m".equals(gender) ? "1" : "0";
        info.setGender(gender);
        info.setAvatar(avatar);
        return info;
    }
    public interface LoginListener {
        void onLoginResult(ThirdUserInFo info);
    }
}
