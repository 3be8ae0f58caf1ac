package com.velviria.almanac.modelnterface.module.setting;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * App设置信息
 */
public interface SettingsProvider extends IProvider {
    /**
     * 获取设备id
     *
     * @return
     */
    String getDeviceId();

    /**
     * Overload without a value; how it differs from the three-argument form is up to the
     * implementation.
     */
    void setSettingValue(Context context, String key);

    /**
     * @param key
     */
    void setSettingValue(Context context, String key, String value);

    boolean isAgreementAccepted(Context context);

    /**
     * @return 获取用户的登录token
     */
    String getUserToken();

    String getUserName(Context context);

    boolean hasFeature(Context context, String key);

    /**
     * 获取应用的推广渠道值
     * @return
     */
    String getChannelId();

    /**
     * 获取语言编号
     */
    String getLanguage(Context context);

    /**
     * @return 获取操作系统
     */
    String getPlatform();

    String getRegion(Context context);

    String getCountryCode(Context context);

    String getTimeZone(Context context);

    void clearUserData(Context context);

    String getAdUnitId(Context context);

    /**
     * 显示广告，开屏广告闪屏广告
     *
     * @param activity
     */
    void showSplash(Context activity);


    /**
     * As an ARouter IProvider, an implementation also gets init(Context) when ARouter creates it,
     * which is separate from initSdk here.
     */
    void initSdk(Context context);

    void startService(Context context);

    /**
     * 获取版本号
     *
     * @return
     */
    String getVersionName(Context context);

    /**
     * 获取build版本号
     *
     * @param context
     * @return
     */
    String getBuildNumber(Context context);

    /**
     * 获取当前的手机设备号
     */
    String getDeviceModel(Context context);

    /**
     * 获取当前的手机操作系统版本号
     */
    String getOsVersion(Context context);

}
