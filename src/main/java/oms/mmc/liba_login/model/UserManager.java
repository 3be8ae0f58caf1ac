/*
 * Serves as the access point for the logged-in user. It owns the LoginConfig, a MissionManager and
 * a weak reference to the UserInfo singleton, which it stores as encrypted JSON in one
 * SharedPreferences file. init builds the instance, reloads missions while online, refreshes the
 * token once it has outlived expire_in, and deletes three older preference files. getInstance
 * calls init with a default config when no instance exists. The setters change only the in-memory
 * UserInfo, so saveUserInfo must follow them for a change to survive a restart.
 */
package oms.mmc.liba_login.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import com.velviria.base.http.error.HttpError;

import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.mission.MissionManager;
import oms.mmc.liba_login.util.AesCrypto;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.LogUtil;
import oms.mmc.liba_login.util.ViewUtils;

public class UserManager {
    public static String loginAction = "userinfo_login";
    public static String updateAction = "userinfo_update";
    public static String logoutAction = "userinfo_logout";
    public static String registerAction = "userinfo_register";
    private static UserManager instance;
    private WeakReference<UserInfo> userInfoRef;
    private LoginConfig config;
    private MissionManager missionManager;

    public static void init(LoginConfig config) {
        // The singleton is assigned before syncUserInfo runs. clearLegacyPrefs runs last, and none
        // of the names it removes is login_sharedpreferences_name, so the current stored session
        // is kept.
        instance = new UserManager(config);
        instance.syncUserInfo(config);
        // 清除老sp文件
        instance.clearLegacyPrefs();
    }

    private void clearLegacyPrefs(){
        clearPrefFile("sp_username");
        clearPrefFile("token");
        clearPrefFile("sp_userinfo");
    }

    // 清除sp文件
    private void clearPrefFile(String name) {
        // Builds the path by hand from the package name and the shared_prefs directory, adding the
        // .xml suffix that SharedPreferences files use.
        String dir = "/data/data/" + getConfig().getContext().getPackageName() + "/shared_prefs";
        File prefFile = new File(dir, name + ".xml");
        // Returns early when there is no file, so the clear below does not write a new file for a
        // name that was never used.
        if (!prefFile.exists()) {
            return;
        }
        // Clears the preferences through the API first, so the cached copy for that name is
        // emptied as well, and then deletes the file itself.
        getConfig().getContext().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
        // 删除sp文件
        if (prefFile.exists()) {
            prefFile.delete();
        }
    }

    private void syncUserInfo(final LoginConfig config) {
        if (config.isNetworkAvailable()) {
            // Runs only while LoginConfig reports a network, which holds until its receiver
            // reports a disconnect.
            missionManager.filterDailyMissions();
            missionManager.setFetchedFlag(false);
            missionManager.ensureMissionsLoaded(true);
        }

        // A refresh is tried only when isTokenValid fails and the device is connected; when
        // offline, the expired state is left as it is.
        if (!isTokenValid()) {// token过期
            if (ViewUtils.isNetworkConnected(config.getContext())) {
                UserApi.getInstance(config.getContext()).refreshToken(config.getContext(), new EmptyApiListener(null) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // A null result is handled like an error: user data is wiped and a logout
                        // broadcast goes out. Otherwise JsonParser.saveLoginData stores the
                        // response and saveUserInfo persists it.
                        if (result != null) {
                            JsonParser.saveLoginData(result, config.getContext(), null);
                            saveUserInfo();
                        } else {
                            clearUserInfo();
                            sendLogoutBroadcast();
                        }

                    }

                    @Override
                    public void onError(HttpError status) {
                        super.onError(status);
                        clearUserInfo();
                        sendLogoutBroadcast();

                    }
                });
            }
        }
    }

    public static UserManager getInstance(Context context) {
        if (instance == null) {
            // Uses a default config with auto login on and debug off; its constructor also
            // registers a network receiver.
            init(new LoginConfig(context, true, false));
        }
        return instance;
    }

    private UserManager(LoginConfig config) {
        this.config = config;
        // Decrypts the stored JSON and merges it into the UserInfo singleton before missionManager
        // exists; syncUserInfo, which uses missionManager, runs only after this constructor
        // returns.
        String json = loadUserInfoJson();
        UserInfo info = UserInfo.user().toUser(json);
        userInfoRef = new WeakReference<>(info);
        missionManager = new MissionManager(config.getContext());
    }

    private SharedPreferences getPrefs() {
        // All current login state shares this one file, so clearUserInfo wipes all of it,
        // including the saved username and refresh time.
        return config.getContext().getSharedPreferences("login_sharedpreferences_name", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getPrefsEditor() {
        return getPrefs().edit();
    }

    public LoginConfig getConfig() {
        return config;
    }

    /**
     * 保存登录名
     */
    public void saveUsername(String username) {
        // The username is kept in preferences rather than in UserInfo, so it survives clearUser
        // and clearSession but not clearUserInfo.
        getPrefsEditor().putString("login_account_username", username).apply();
    }

    /**
     * 获取登录名
     */
    public String getUsername() {
        return getPrefs().getString("login_account_username", null);
    }

    /**
     * 获取AccessToken
     */
    public String getAccessToken() {
        return getUserInfo().accessToken;
    }

    /**
     * 保存AccessToken
     */
    public void setAccessToken(String accessToken) {
        getUserInfo().accessToken = accessToken;
    }

    /**
     * 获取RefreshToken
     */
    private String getRefreshToken() {
        return getUserInfo().refreshToken;
    }

    /**
     * 保存RefreshToken
     */
    public void setRefreshToken(String refreshToken) {
        getUserInfo().refreshToken = refreshToken;
    }

    /**
     * 清除 token、缓存
     */
    public void clearSession() {
        // Clears memory only and leaves the encrypted preferences entry in place. It also
        // unregisters the network receiver and drops the singleton, so the next getInstance builds
        // a new config and merges the stored JSON back into the shared UserInfo.
        getUserInfo().clearUser();
        getConfig().unregister();
        instance = null;
    }

    /**
     * 保存用户信息 Json
     */
    public void saveUserInfo() {
        saveEncryptedUserInfo(getUserInfo().toJson());
    }


    /**
     * 保存RefreshToken刷新时间
     */
    public void saveRefreshTime() {
        // Stores seconds since the epoch, the same unit that isTokenValid compares with expire_in.
        getPrefsEditor()
                .putLong("refresh_token_generate_time_key",
                        Calendar.getInstance().getTimeInMillis() / 1000)
                .apply();
    }

    /**
     * 判断token是否有效
     */
    public boolean isTokenValid() {
        // With no stored time, the default 0 makes the difference equal to the full epoch seconds,
        // so the token counts as expired for any ordinary expire_in. For example, a refresh at
        // 1000 s, now 1500 s and expire_in 600 give 500 <= 600, which is valid; at 1700 s the
        // difference is 700, which is not.
        long lastRefreshTime = getPrefs().getLong("refresh_token_generate_time_key", 0);
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;
        long difference = nowTime - lastRefreshTime;
        return difference <= getUserInfo().getExpire_in();
    }

    private void saveEncryptedUserInfo(String jsonString) {
        LogUtil.log("保存的用户信息");
        // The JSON from UserInfo.toJson is encrypted as a single string under login_user_info, and
        // loadUserInfoJson reverses this.
        String encrypted = AesCrypto.getInstance(config.getContext()).encryptString(jsonString);
        getPrefsEditor().putString("login_user_info", encrypted).apply();
    }

    public UserInfo getUserInfo() {
        UserInfo user = userInfoRef.get();
        if (user == null) {
            String json = loadUserInfoJson();
            user = UserInfo.user().toUser(json);
            userInfoRef = new WeakReference<>(user);
        }
        return user;
    }

    public MissionManager getMission() {
        return missionManager;
    }

    private String loadUserInfoJson() {
        // A missing entry gives decryptString an empty input, and the result goes to toUser, which
        // keeps the current fields when it receives null or text that is not JSON.
        String encrypted = getPrefs().getString("login_user_info", "");
        return AesCrypto.getInstance(config.getContext()).decryptString(encrypted);
    }


    public void clearUserInfo() {
        // Clears the whole preferences file, not just the user entry, and then nulls the in-memory
        // fields.
        getPrefsEditor().clear().apply();
        getUserInfo().clearUser();
    }

    /**
     * 检查用户是否登录且登录信息有效
     */
    public boolean isLoggedIn() {
        // Logged in means a non-empty refresh token in memory and a stored refresh time no more
        // than expire_in seconds old.
        return !TextUtils.isEmpty(getRefreshToken()) && isTokenValid();
    }

    public void sendLoginBroadcast(boolean ordered, String way) {
        // Only the ordered broadcast carries the loginWay extra, which is "phone" when way is
        // null; the plain broadcast ignores way.
        if (ordered) {
            Intent intent = new Intent(loginAction);
            if (way == null) {
                way = "phone";
            }
            intent.putExtra("loginWay", way);
            config.getContext()
                    .sendOrderedBroadcast(intent, null);
        } else {
            Intent intent = new Intent(loginAction);
            config.getContext().sendBroadcast(intent);
        }
    }

    public void sendModifyBroadcast(String modifyItemName) {
        Intent intent = new Intent(updateAction);
        intent.putExtra("modify_item_name", modifyItemName);
        config.getContext().sendBroadcast(intent);
    }

    public void sendLogoutBroadcast() {
        Intent intent = new Intent(logoutAction);
        config.getContext().sendBroadcast(intent);
    }

    public void sendRegisterBroadcast(String way) {
        Intent intent = new Intent(registerAction);
        intent.putExtra("registerWay", way);
        config.getContext().sendBroadcast(intent);
    }


    public void setXToken(String xToken) {
        // Set by LoginConfig after a token exchange; like the setters below, it changes only
        // memory until saveUserInfo runs.
        getUserInfo().xToken = xToken;
    }

    public void setId(String id) {
        getUserInfo().id = id;
    }

    public void setNickname(String nickname) {
        getUserInfo().nickname = nickname;
    }

    public void setPassword(String password) {
        getUserInfo().password = password;
    }

    public void setTelphone(String telphone) {
        getUserInfo().telphone = telphone;
    }

    public void setSex(String sex) {
        getUserInfo().sex = sex;
    }

    public void setLove(String love) {
        getUserInfo().love = love;
    }

    public void setWork(String work) {
        getUserInfo().work = work;
    }

    public void setBirthday(String birthday) {
        getUserInfo().birthday = birthday;
    }

    public void setArea(String area) {
        getUserInfo().area = area;
    }

    public void setAddress(String address) {
        getUserInfo().address = address;
    }

    public void setAvatar(String avatar) {
        getUserInfo().avatar = avatar;
    }

    public void setEmail(String email) {
        getUserInfo().email = email;
    }

    public void setScore(String score) {
        getUserInfo().score = score;
    }

    public void setScope(String scope) {
        getUserInfo().scope = scope;
    }

    public void setExpireIn(long expire_in) {
        // Seconds, to match the seconds-based times that isTokenValid compares.
        getUserInfo().expire_in = expire_in;
    }

    public void setGold(String gold) {
        getUserInfo().gold = gold;
    }

    public void setOpenId(String openId) {
        getUserInfo().openId = openId;
    }

    public void setExp(String exp) {
        getUserInfo().exp = exp;
    }

    public void setLevel(String level) {
        getUserInfo().level = level;
    }

    public void setUuid(String uuid) {
        getUserInfo().uuid = uuid;
    }

    public void setThirdPlatformName(String thirdPlatformName) {
        getUserInfo().thirdPlatformName = thirdPlatformName;
    }
}
