/*
 * ARouter service contract for the user module: login state, profile fields as strings, and calls
 * that save, clear, refresh and sync the profile. Most methods take a Context, but
 * getUserAccountName, getUserEmail, getUserDeviceId and getUserLocale take none, so an
 * implementation must answer them without a caller-supplied Context. saveUserInfo takes a whole
 * JSON document, while saveUserInfoPair writes a single key and value.
 */
package com.velviria.almanac.modelnterface.module.setting;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 用户模块服务（/user/service/main）：登录状态与用户资料
 */
public interface SettingsProvider extends IProvider {

    boolean isLoggedIn(Context context);

    String getUserNickname(Context context);

    String getUserAvatar(Context context);

    String getUserPhone(Context context);

    String getUserSex(Context context);

    String getUserTimestamp(Context context);

    String getUserId(Context context);

    void saveUserInfo(Context context, String infoJson);

    void saveUserInfoPair(Context context, String key, String value);

    void clearUserInfo(Context context);

    void refreshUser(Context context);

    String getUserSessionId(Context context);

    void resetUserSession(Context context);

    void syncUserProfile(Context context);

    String getUserAccountName();

    String getUserEmail();

    String getUserDeviceId();

    String getUserLocale();

    boolean hasUserPermission(Context context, String permission);

    String getUserCity(Context context);

    String getUserProvince(Context context);

    String getUserCountry(Context context);

    String getUserAddress(Context context);
}
