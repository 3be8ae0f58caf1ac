package com.velviria.almanac.user.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.setting.SettingsProvider;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;

/**
 * The user module's service: login state and profile from the login library's UserManager. The
 * four action getters name the login library's broadcasts: device id = profile changed (it follows
 * a login once the profile is fetched), email = logged out, locale = logged in (before the profile
 * is there), account name = registered.
 */
@Route(path = "/user/service/main")
public class UserServiceImpl implements SettingsProvider {

    /** Starts the login library first, so the action names below carry the package suffix. */
    @Override
    public void init(Context context) {
        UserManager.getInstance(context);
    }

    private static UserInfo info(Context context) {
        UserManager manager = UserManager.getInstance(context);
        return manager.isLoggedIn() ? manager.getUserInfo() : null;
    }

    @Override
    public boolean isLoggedIn(Context context) {
        return UserManager.getInstance(context).isLoggedIn();
    }

    @Override
    public String getUserNickname(Context context) {
        UserInfo info = info(context);
        return info == null ? null : info.getNickname();
    }

    @Override
    public String getUserAvatar(Context context) {
        UserInfo info = info(context);
        return info == null ? null : info.getAvatar();
    }

    @Override
    public String getUserPhone(Context context) {
        UserInfo info = info(context);
        return info == null ? null : info.getTelphone();
    }

    @Override
    public String getUserSex(Context context) {
        UserInfo info = info(context);
        return info == null ? null : info.getSex();
    }

    /** The profile keeps no registration time; the birthday timestamp is the one it has. */
    @Override
    public String getUserTimestamp(Context context) {
        UserInfo info = info(context);
        return info == null ? null : info.getBirthday();
    }

    @Override
    public String getUserId(Context context) {
        UserInfo info = info(context);
        return info == null ? null : info.getId();
    }

    /** Applies the nickname, avatar, sex and birthday of a JSON profile; other text is ignored. */
    @Override
    public void saveUserInfo(Context context, String infoJson) {
        if (!isLoggedIn(context) || TextUtils.isEmpty(infoJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(infoJson);
            UserManager manager = UserManager.getInstance(context);
            if (json.has("nickname")) manager.setNickname(json.getString("nickname"));
            if (json.has("avatar")) manager.setAvatar(json.getString("avatar"));
            if (json.has("sex")) manager.setSex(json.getString("sex"));
            if (json.has("birthday")) manager.setBirthday(json.getString("birthday"));
            manager.saveUserInfo();
        } catch (JSONException notAProfile) {
            // not a profile
        }
    }

    @Override
    public void saveUserInfoPair(Context context, String key, String value) {
        try {
            saveUserInfo(context, new JSONObject().put(key, value).toString());
        } catch (JSONException nullKey) {
            // a null key saves nothing
        }
    }

    @Override
    public void clearUserInfo(Context context) {
        UserManager.getInstance(context).clearUserInfo();
    }

    /** Tells the receivers of the profile-changed broadcast to read the profile again. */
    @Override
    public void refreshUser(Context context) {
        if (isLoggedIn(context)) {
            UserManager.getInstance(context).sendModifyBroadcast("refresh");
        }
    }

    @Override
    public String getUserSessionId(Context context) {
        return isLoggedIn(context) ? UserManager.getInstance(context).getAccessToken() : null;
    }

    @Override
    public void resetUserSession(Context context) {
        UserManager.getInstance(context).clearSession();
    }

    /** The profile is saved locally on every change; there is nothing further to sync here. */
    @Override
    public void syncUserProfile(Context context) {
    }

    @Override
    public String getUserAccountName() {
        return UserManager.registerAction;
    }

    @Override
    public String getUserEmail() {
        return UserManager.logoutAction;
    }

    @Override
    public String getUserDeviceId() {
        return UserManager.updateAction;
    }

    @Override
    public String getUserLocale() {
        return UserManager.loginAction;
    }

    /** A permission is granted when it is one of the comma-separated entries of the user's scope. */
    @Override
    public boolean hasUserPermission(Context context, String permission) {
        UserInfo info = info(context);
        if (info == null || TextUtils.isEmpty(info.getScope()) || TextUtils.isEmpty(permission)) {
            return false;
        }
        for (String granted : info.getScope().split(",")) {
            if (permission.equals(granted.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getUserCity(Context context) {
        UserInfo info = info(context);
        return info == null || info.getArea() == null ? "" : info.getArea();
    }

    @Override
    public String getUserProvince(Context context) {
        return "";
    }

    @Override
    public String getUserCountry(Context context) {
        return "";
    }

    @Override
    public String getUserAddress(Context context) {
        UserInfo info = info(context);
        return info == null || info.getAddress() == null ? "" : info.getAddress();
    }
}
