/*
 * Static gateway to the user module: every method except the registration check first asks
 * ModuleRegistry whether the user service path is registered. If it is not, the method returns a
 * fallback (false, null or an empty string, depending on the method) or does nothing; otherwise it
 * forwards the call to the user service held by the ServiceLocator singleton. The check runs on
 * every call, so nothing is cached here and the module can appear or vanish between calls. Only
 * getUserRegisterDate adds logic of its own, turning the stored seconds timestamp into a date
 * string.
 */
package com.velviria.almanac.action;

import android.content.Context;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 用户信息提供者
 */
public final class UserInfoProvider {

    /**
     * 判断用户服务是否开启（模块集成开关）
     */
    public static boolean isUserServiceEnabled() {
        // UserNavigator checks the same path string, and the two must stay in step; otherwise user
        // pages could open while user data reads as absent, or the reverse.
        return ModuleRegistry.isRegistered("/user/service/main");
    }

    /**
     * 是否已登录
     * @param context 上下文
     */
    public static boolean isLoggedIn(Context context) {
        // With the module absent, a caller sees a logged-out user rather than an error.
        if (!isUserServiceEnabled()) return false;
        return ServiceLocator.getInstance().getUserService().isLoggedIn(context);
    }

    /**
     * 获取用户昵称
     * @param context 上下文
     * @return 昵称
     */
    public static String getUserNickname(Context context) {
        // Null, not an empty string, is the fallback for the context-taking getters from here
        // through getUserSessionId, so callers must null-check the result before using it.
        if (!isUserServiceEnabled()) return null;
        return ServiceLocator.getInstance().getUserService().getUserNickname(context);
    }

    /**
     * 获取用户头像地址
     * @param context 上下文
     * @return 头像 URL
     */
    public static String getUserAvatar(Context context) {
        if (!isUserServiceEnabled()) return null;
        return ServiceLocator.getInstance().getUserService().getUserAvatar(context);
    }

    /**
     * 获取用户手机号
     * @param context 上下文
     * @return 手机号
     */
    public static String getUserPhone(Context context) {
        if (!isUserServiceEnabled()) return null;
        return ServiceLocator.getInstance().getUserService().getUserPhone(context);
    }

    /**
     * 获取用户性别
     * @param context 上下文
     * @return "1" 男，"0" 女
     */
    public static String getUserSex(Context context) {
        if (!isUserServiceEnabled()) return null;
        return ServiceLocator.getInstance().getUserService().getUserSex(context);
    }

    /**
     * 获取注册时间戳
     * @param context 上下文
     * @return 时间戳字符串
     */
    public static String getUserTimestamp(Context context) {
        if (!isUserServiceEnabled()) return null;
        return ServiceLocator.getInstance().getUserService().getUserTimestamp(context);
    }

    /**
     * 获取用户唯一ID
     * @param context 上下文
     */
    public static String getUserId(Context context) {
        if (!isUserServiceEnabled()) return null;
        return ServiceLocator.getInstance().getUserService().getUserId(context);
    }

    /**
     * 保存整段用户信息
     * @param context 上下文
     * @param infoJson 信息
     */
    public static void saveUserInfo(Context context, String infoJson) {
        // When the module is absent the write is dropped silently, and the other void methods
        // below behave the same way.
        if (!isUserServiceEnabled()) return;
        ServiceLocator.getInstance().getUserService().saveUserInfo(context, infoJson);
    }

    /**
     * 保存单项用户信息
     * @param context 上下文
     * @param key 键
     * @param value 值
     */
    public static void saveUserInfoPair(Context context, String key, String value) {
        if (!isUserServiceEnabled()) return;
        ServiceLocator.getInstance().getUserService().saveUserInfoPair(context, key, value);
    }

    /**
     * 清除用户信息
     * @param context 上下文
     */
    public static void clearUserInfo(Context context) {
        if (!isUserServiceEnabled()) return;
        ServiceLocator.getInstance().getUserService().clearUserInfo(context);
    }

    /**
     * 刷新用户信息
     * @param context 上下文
     */
    public static void refreshUser(Context context) {
        // Refresh, session reset and profile sync are likewise no-ops without the module.
        if (!isUserServiceEnabled()) return;
        ServiceLocator.getInstance().getUserService().refreshUser(context);
    }

    /**
     * 获取用户 token（session）
     */
    public static String getUserSessionId(Context context) {
        if (!isUserServiceEnabled()) return null;
        return ServiceLocator.getInstance().getUserService().getUserSessionId(context);
    }

    /**
     * 重置用户 token
     */
    public static void resetUserSession(Context context) {
        if (!isUserServiceEnabled()) return;
        ServiceLocator.getInstance().getUserService().resetUserSession(context);
    }

    /**
     * 同步用户资料
     */
    public static void syncUserProfile(Context context) {
        if (!isUserServiceEnabled()) return;
        ServiceLocator.getInstance().getUserService().syncUserProfile(context);
    }

    /**
     * 获取用户账号名
     */
    public static String getUserAccountName() {
        // These context-free getters, and the location getters further down, fall back to an empty
        // string, so an absent module cannot be told apart from an empty stored value.
        if (!isUserServiceEnabled()) return "";
        return ServiceLocator.getInstance().getUserService().getUserAccountName();
    }

    /**
     * 获取用户邮箱
     */
    public static String getUserEmail() {
        if (!isUserServiceEnabled()) return "";
        return ServiceLocator.getInstance().getUserService().getUserEmail();
    }

    /**
     * 获取设备ID
     */
    public static String getUserDeviceId() {
        if (!isUserServiceEnabled()) return "";
        return ServiceLocator.getInstance().getUserService().getUserDeviceId();
    }

    /**
     * 获取用户区域设置
     */
    public static String getUserLocale() {
        if (!isUserServiceEnabled()) return "";
        return ServiceLocator.getInstance().getUserService().getUserLocale();
    }

    /**
     * 检查用户是否有指定权限
     */
    public static boolean hasUserPermission(Context context, String permission) {
        // Without the module, every permission reads as not granted.
        if (!isUserServiceEnabled()) return false;
        return ServiceLocator.getInstance().getUserService().hasUserPermission(context, permission);
    }

    /**
     * 获取用户所属城市
     */
    public static String getUserCity(Context context) {
        if (!isUserServiceEnabled()) return "";
        return ServiceLocator.getInstance().getUserService().getUserCity(context);
    }

    /**
     * 获取用户所属省份
     */
    public static String getUserProvince(Context context) {
        if (!isUserServiceEnabled()) return "";
        return ServiceLocator.getInstance().getUserService().getUserProvince(context);
    }

    /**
     * 获取用户所属国家
     */
    public static String getUserCountry(Context context) {
        if (!isUserServiceEnabled()) return "";
        return ServiceLocator.getInstance().getUserService().getUserCountry(context);
    }

    /**
     * 获取用户完整地址
     */
    public static String getUserAddress(Context context) {
        if (!isUserServiceEnabled()) return "";
        return ServiceLocator.getInstance().getUserService().getUserAddress(context);
    }

    /**
     * 获取注册日期（yyyy-MM-dd）
     * @param context 上下文
     * @return 日期字符串
     */
    public static String getUserRegisterDate(Context context) {
        if (!isUserServiceEnabled()) return null;
        // If the service returns null, the concatenation below gives "null000", which fails to
        // parse and ends in the catch, so null comes back.
        String ts = ServiceLocator.getInstance().getUserService().getUserTimestamp(context);
        // Worked example: "86400" becomes "86400000", that is 86400000 ms, one day after the
        // epoch; this prints as 1970-01-02 in UTC but can print as 1970-01-01 in a time zone west
        // of UTC.
        try {
            // 时间戳以秒为单位，补三位转为毫秒
            Date date = new Date(Long.parseLong(ts + "000"));
            // A new formatter per call means the SimpleDateFormat, which is not thread-safe, is
            // never shared; output follows the device's default time zone and locale.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return fmt.format(date);
        } catch (Exception e) {
            // Parse and format failures are only logged, then fall through to the null return.
            e.printStackTrace();
        }
        return null;
    }
}
