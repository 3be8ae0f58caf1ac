/*
 * Static helpers that parse server JSON with org.json. They copy login tokens and profile fields
 * into UserManager, detect an expired-token response, and convert the mission list into UserTask
 * tables for MissionManager to store. Every method catches its own errors, so callers get null,
 * false or a partial result instead of an exception.
 */
package oms.mmc.liba_login.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.model.mission.UserTask.UserMissionBean;

import com.velviria.core.log.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * 获取JSON中子JSON内的String
     *
     * @param data 原json
     * @param key  需要取出String的key名
     */
    public static String getJsonString(String data, String key) {
        // Returns null when the JSON does not parse or the key is missing, because getString
        // throws JSONException in both cases.
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log("getString()=" + e.getMessage());
        }
        return value;
    }


    /**
     * 解析登录json并保存到本地
     *
     * @param platName 第三方平台的名——比如qq，weixin
     */
    public static void saveLoginData(String result, Context context, String platName) {
        try {
            // 解析用户信息JSON，返回数据含token，不写入日志
            LogUtil.log("登录返回的数据已接收");
            JSONObject jsonObject = new JSONObject(result);

            UserManager userManager = UserManager.getInstance(context);
            // 保存用户登录相关信息
            userManager.setAccessToken(jsonObject.getString("access_token"));
            userManager.saveRefreshTime();
            userManager.setExpireIn(jsonObject.optLong("expire_in"));
            userManager.setRefreshToken(jsonObject.getString("refresh_token"));
            userManager.setOpenId(jsonObject.optString("open_id"));

            // An empty platName leaves the stored platform name unchanged.
            if (!TextUtils.isEmpty(platName)) {
                userManager.setThirdPlatformName(platName);
            }

            JSONArray scopeArray = jsonObject.optJSONArray("scope");
            if (scopeArray != null && scopeArray.length() > 0) {
                // Only the first scope entry is stored.
                String scopeString = scopeArray.optString(0);
                userManager.setScope(scopeString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("convertUserFromLogin()=" + e.getMessage());
        }
    }

    /**
     * 解析用户信息json并保存到本地
     */
    public static void saveUserInfo(String result, Context context) {
        // 解析用户信息JSON
        try {
            LogUtil.log("获取用户信息返回的数据：" + result);
            JSONObject jsonObject = new JSONObject(result);

            UserManager userManager = UserManager.getInstance(context);
            // optString returns "" for absent keys, so each missing field overwrites the stored
            // value with an empty string.
            userManager.setId(jsonObject.optString("user_id"));
            userManager.setGold(jsonObject.optString("gold"));
            userManager.setScore(jsonObject.optString("score"));
            userManager.setNickname(jsonObject.optString("nickname"));
            userManager.setLove(jsonObject.optString("marriage"));
            userManager.setTelphone(jsonObject.optString("phone"));
            userManager.setEmail(jsonObject.optString("email"));
            userManager.setBirthday(jsonObject.optString("birthday"));
            userManager.setAvatar(jsonObject.optString("avatar"));
            userManager.setArea(jsonObject.optString("region"));
            userManager.setAddress(jsonObject.optString("city"));
            userManager.setWork(jsonObject.optString("job"));
            userManager.setSex(jsonObject.optString("gender"));
            userManager.setLevel(jsonObject.optString("level"));
            userManager.setExp(jsonObject.optString("exp"));
            userManager.setUuid(jsonObject.optString("uuid"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log("coverUserFromInfo()=" + e.getMessage());
        }
    }

    /**
     * 处理token错误
     *
     * @return token过期或解析失败返回false，否则返回true
     */
    public static boolean handleTokenError(String result, Context context) {
        try {
            UserManager userManager = UserManager.getInstance(context);
            JSONObject object = new JSONObject(result);
            // A missing code defaults to -1 and returns true. Only code 0 with exactly this
            // message counts as expired: it clears user info, broadcasts logout and returns false.
            // For example, {"code":0,"msg":"ok"} returns true, and unparseable input returns false
            // without clearing anything.
            int status = object.optInt("code", -1);
            if (status == 0) {
                // res --> {"code":0,"msg":"access token already expired."}
                String msg = object.optString("msg");
                if ("access token already expired.".equals(msg)) {
                    // 清除token，退出登录
                    userManager.clearUserInfo();
                    userManager.sendLogoutBroadcast();
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解析任务列表
     *
     * @param json 任务列表接口返回json字符串
     * @return List<UserTask>
     */
    public static List<UserTask> parseMissionList(String json) {
        AppLogger.log("UserMissionBean", json);
        // The list is returned in whatever state it reached. A missing "list" throws and gives an
        // empty list, and a table without "missions" throws and stops the whole parse, keeping the
        // tables already added.
        List<UserTask> userTasks = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray listObj = obj.getJSONArray("list");
            if (listObj == null || listObj.length() <= 0) {
                return userTasks;
            }
            for (int i = 0; i < listObj.length(); i++) {
                JSONObject missionList = listObj.getJSONObject(i);
                JSONArray missions = missionList.getJSONArray("missions");
                String title = missionList.optString("title");
                String c_id = missionList.optString("c_id");
                // Tables without a c_id or title are skipped, since c_id becomes the task id sent
                // with mission progress.
                if (missions == null || missions.length() <= 0 ||
                        anyEmpty(c_id, title)) {
                    continue;
                }
                UserTask userTask = new UserTask(c_id, title);
                List<UserTask.UserMissionBean> tempMissions = new ArrayList<>();
                for (int j = 0; j < missions.length(); j++) {
                    JSONObject mission = missions.optJSONObject(j);

                    String missionTaskIcon = mission.optString("icon");
                    String missionTaskTitle = mission.optString("title");
                    String missionTaskBod = mission.optString("body");
                    String missionTaskEvent = mission.optString("event");
                    String missionTarget = mission.optString("target");
                    String missionTaskCategory = mission.optString("category");
                    String m_id = mission.optString("m_id");
                    long startAt = mission.optLong("start_at");
                    long endAt = mission.optLong("end_at");
                    long expireAt = mission.optLong("expire_at");

                    JSONArray bountys = mission.optJSONArray("bonus");

                    List<UserMissionBean.Bonus> tempBountys = new ArrayList<>();

                    if (bountys != null && bountys.length() > 0) {
                        for (int k = 0; k < bountys.length(); k++) {
                            JSONObject bobonus = bountys.optJSONObject(k);

                            String bonusID = bobonus.optString("bonus_id");
                            String category = bobonus.optString("category");
                            String title1 = bobonus.optString("title");
                            String awardNum = bobonus.optString("award");

                            // Bonuses without an award are dropped.
                            if (anyEmpty(awardNum)) {
                                continue;
                            }
                            UserMissionBean.Bonus temp = new UserMissionBean.Bonus(bonusID, category, title1, awardNum);
                            tempBountys.add(temp);
                        }
                    }

                    // A mission is kept only when it has a title, an event and at least one valid
                    // bonus. An empty m_id can still pass here, but saveDoneMission will never
                    // record it as done.
                    if (anyEmpty(missionTaskTitle, missionTaskEvent) || tempBountys.size() <= 0) {
                        continue;
                    }
                    UserMissionBean userMissionBean = new UserMissionBean();
                    userMissionBean.setTitle(missionTaskTitle);
                    userMissionBean.setBody(missionTaskBod);
                    userMissionBean.setIcon(missionTaskIcon);
                    userMissionBean.setEvent(missionTaskEvent);
                    userMissionBean.setTarget(missionTarget);
                    userMissionBean.setCategory(missionTaskCategory);
                    userMissionBean.setDone(false); // 从接口中取得的都是默认未完成的
                    userMissionBean.setM_id(m_id);
                    userMissionBean.setStart_at(startAt);
                    userMissionBean.setEnd_at(endAt);
                    userMissionBean.setExpire_at(expireAt);

                    userMissionBean.setBonus(tempBountys);
                    tempMissions.add(userMissionBean);
                }

                // Tables with no valid missions are left out, so a freshly parsed pending list
                // holds no empty tables.
                if (tempMissions.size() > 0) {
                    userTask.setMissions(tempMissions);
                    userTasks.add(userTask);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.log("Mission", "Json获取的List长度" + userTasks.size());
        return userTasks;
    }

    /**
     * Returns true as soon as any argument is null or "".
     */
    private static boolean anyEmpty(String... strings) {
        for (String string : strings) {
            if (TextUtils.isEmpty(string)) {
                return true;
            }
        }
        return false;
    }
}
