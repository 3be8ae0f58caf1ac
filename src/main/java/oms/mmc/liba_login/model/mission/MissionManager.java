/*
 * Keeps the user's mission lists as Gson JSON in SharedPreferences and reports finished missions
 * to the server. Pending missions sit under one key shared by all accounts, and done missions sit
 * under a key ending in the current user id. reportMission looks up the pending mission for an
 * event and target, checks that it is not already done, and asks the server to record progress.
 * Only when that call succeeds is the mission moved from the pending list to the done list,
 * followed by broadcasts and a toast. fetchMissions replaces the pending list with the server's
 * list and sets a persisted flag; lookups start a fetch while that flag is unset.
 * filterDailyMissions prunes the done list once per calendar day.
 */
package oms.mmc.liba_login.model.mission;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.velviria.base.http.error.HttpError;

import oms.mmc.liba_login.R;
import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.model.mission.UserTask.UserMissionBean;
import oms.mmc.liba_login.util.AnalyticsUtil;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;

/**
 * 任务管理者
 */
public class MissionManager {
    /**
     * Source for SharedPreferences, string resources, API singletons and broadcasts for the whole
     * life of the manager.
     */
    private Context mContext;

    /**
     * Lets only one fetchMissions request run at a time; it is set before the request and cleared
     * only in onFinish.
     */
    private boolean isLoading = false;


    public MissionManager(Context context) {
        mContext = context;
    }

    /**
     * 上报事件
     */
    public synchronized void reportEvent(String event) {
        // A null target means matchesMission uses its no-target rules.
        reportMission(event, null);
    }

    /**
     * 上报事件
     *
     * @param target 上报目标
     */
    public void reportMission(final String event, final String target) {
        // 1.确保事件不为空
        if (ViewUtils.isAnyEmpty(event)) {
            return;
        }
        // 2.查询完成的任务中是否存在该任务
        if (ViewUtils.isNetworkConnected(mContext) && UserManager.getInstance(mContext).isLoggedIn()) {
            // findMissionInto fills this holder with the c_id of the table that holds the matched
            // mission; updateMissionProgress sends that value as the task id.
            TaskIdHolder holder = new TaskIdHolder();
            // Either lookup may start refreshMissions if missions were never fetched, but it does
            // not wait for the fetch, so it reads whatever is stored now.
            final UserMissionBean mission = findMissionInto(event, target, false, false, holder);
            // Looks in the current user's done list by the same event and target; a match stops
            // the report, so each mission is reported at most once until filterDailyMissions
            // removes it.
            UserMissionBean doneMission = findMissionInto(event, target, false, true);
            if (mission != null) {
                if (doneMission != null) {
                    return;
                }
                // 3.请求接口，并在回调里，把任务放到完成记录中
                UserApi.getInstance(mContext).updateMissionProgress(mContext, holder.taskId, mission.getM_id(), new EmptyApiListener(null) {
                    @Override
                    public void handleSuccess(String result) {
                        // 2.消耗任务，并保存到完成的任务
                        super.handleSuccess(result);
                        // consumeMission finds the mission again in the stored pending list, saves
                        // that copy as done, then removes it from pending.
                        consumeMission(event, target);
                        // 3.通知
                        sendBroadcastAction("user_mission_update");
                        sendBroadcastAction("user_mission_finished");

                        // Joins each bonus as award followed by title. For awards "10" and "5"
                        // with titles "coins" and "exp", this gives "10coins,5exp," and the step
                        // below trims it to "10coins,5exp".
                        StringBuilder sb = new StringBuilder();
                        List<UserTask.UserMissionBean.Bonus> bonuses = mission.getBonus();
                        for (UserMissionBean.Bonus bonus : bonuses) {
                            sb.append(bonus.getAward())
                                    .append(bonus.getTitle()).append(",");
                        }
                        if (sb.length() > 0) {
                            // Skipped when the bonus list is empty, so the toast then shows an
                            // empty bonus text.
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        AnalyticsUtil.reportFinishedTask(mContext, mission.getTitle());
                        String tips = mContext.getString(R.string.liba_user_mission_tips, mission.getTitle(), sb.toString());
                        ToastUtils.showToast(mContext, tips);
                    }
                });
                // Returns while the request is still running; the callback does the rest later.
                return;
            }
        } else {
            // Only offline or logged-out calls broadcast an error; an online call with no matching
            // mission ends quietly.
            sendBroadcastAction("user_mission_error");
        }
    }

    /**
     * 获取所有用户任务
     *
     * @param isDone true:完成的任务table，false，未完成的任务table
     */
    public List<UserTask> getSavedMissions(boolean isDone) {
        // Both lists share one preferences file. The done key appends the current user id, so each
        // account has its own done history. The pending key has no id. When nothing has been saved
        // under the key, Gson returns null for the null string, so callers must handle null.
        SharedPreferences sp = mContext.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE);
        String missionStr = null;
        if (isDone) {
            missionStr = sp.getString("per_mission_save_nametrue" + UserManager.getInstance(mContext).getUserInfo().getId(), null);
        } else {
            missionStr = sp.getString("per_mission_save_namefalse", null);
        }

        Gson gson = new Gson();
        // The TypeToken keeps the generic element type so Gson builds UserTask objects rather than
        // maps.
        TypeToken<List<UserTask>> typeToken = new TypeToken<List<UserTask>>() {
        };
        List<UserTask> missions = gson.fromJson(missionStr, typeToken.getType());
        return missions;
    }

    /**
     * 保存最新请求到的数据到本地
     *
     * @param isDone   true:完成的任务table，false，未完成的任务table；
     * @param missions 数据
     */
    private void saveMissions(boolean isDone, List<UserTask> missions) {
        // Serialises the whole list and overwrites the key; apply writes in the background.
        SharedPreferences.Editor edit = mContext.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(missions);
        if (isDone) {
            // Uses the same id-based key as getSavedMissions, so both must run under the same
            // logged-in user.
            String jsonID = UserManager.getInstance(mContext).getUserInfo().getId();
            edit.putString("per_mission_save_nametrue" + jsonID, json).apply();
        } else {
            edit.putString("per_mission_save_namefalse", json).apply();
        }

    }

    /**
     * 把任务转移到taskId为-1的已完成任务中
     * <br>返回UserMissionBean
     *
     * @param target 上报目标
     */
    public UserMissionBean consumeMission(String event, String target) {
        // Saves to the done list before removing from pending. A null result means no pending
        // mission matched; removeMission still runs in that case.
        if (ViewUtils.isAnyEmpty(event)) {
            return null;
        }
        UserMissionBean mission = findMission(event, target, false);
        // 1.保存到已完成的任务集合中
        saveDoneMission(mission);
        // 2.任务队列中删除
        removeMission(event, target);
        return mission;
    }

    /**
     * 保存任务
     */
    private void saveDoneMission(UserMissionBean mission) {
        // A mission without an m_id is never recorded as done.
        if (mission == null || ViewUtils.isAnyEmpty(mission.getM_id())) {
            return;
        }
        List<UserTask> savedMissions = getSavedMissions(true);
        // 创建默认的保存任务table
        if (savedMissions == null) {
            // The first done mission creates a single table with id "-1" and a localized title,
            // and every later done mission goes into it.
            savedMissions = new ArrayList<>();
            UserTask userMission = new UserTask("-1", mContext.getResources().getString(R.string.liba_user_done_mission));
            savedMissions.add(userMission);
            userMission.setMissions(new ArrayList<UserMissionBean>()); // 确保不是null
        }
        // Assumes the done list always holds just that one table at index 0.
        UserTask userTask = savedMissions.get(0);
        List<UserMissionBean> doneMissions = userTask.getMissions();
        // Deduplicates by m_id. If m_id "7" is already stored, the method returns without saving
        // or marking it done.
        boolean hasSameId = false;
        for (UserMissionBean doneMission : doneMissions) {
            if (doneMission.getM_id().equals(mission.getM_id())) {
                hasSameId = true;
                break;
            }
        }
        if (hasSameId) {
            return;
        }
        // The mission is marked done only after the duplicate check passes.
        mission.setDone(true);
        userTask.getMissions().add(mission);
        saveMissions(true, savedMissions);
    }

    /**
     * 清除请求成功情况下的刚刚点击的任务
     */
    public void removeMission(String event, String target) {
        if (ViewUtils.isAnyEmpty(event)) {
            return;
        }
        // Walks the pending tables in order and drops empty ones as it goes. It removes the first
        // mission whose event and target match, removes its table if that table is now empty,
        // saves once and returns. When nothing matches, nothing is written.
        List<UserTask> savedMissions = getSavedMissions(false);
        if (savedMissions == null || savedMissions.size() <= 0) {
            return;
        }

        for (int i = 0; i < savedMissions.size(); i++) {
            UserTask userTask = savedMissions.get(i);
            if (userTask.getMissions() == null || userTask.getMissions().size() <= 0) {
                // The i-- makes the next pass check the table that shifted into slot i.
                savedMissions.remove(i--);
                continue;
            }

            List<UserMissionBean> userMissions = userTask.getMissions();
            for (int j = 0; j < userMissions.size(); j++) {
                UserMissionBean mission = userMissions.get(j);
                if (matchesMission(target, mission) && event.equals(mission.getEvent())) {
                    userMissions.remove(j);
                    if (userMissions.size() <= 0) {
                        savedMissions.remove(i);
                    }
                    // This is the only write in the method.
                    saveMissions(false, savedMissions);
                    return;
                }
            }

        }
    }

    /**
     * 在获取到的任务列表里去查找任务
     *
     * @param target 可能不存在
     * @return 找不到返回null
     */
    public UserMissionBean findMission(String event, String target, boolean isDone) {
        // Does not start any broadcasts and does not return a table id.
        return findMissionInto(event, target, false, isDone);
    }

    /**
     * @param target     可能不存在
     * @param isRemote   已请求过任务接口时，是否发送任务更新与完成的通知
     * @param isDone     是否已完成任务，true:完成的任务table，false，未完成的任务table
     * @param taskHolder <p> 接收tableID的任务队列，只要长度大于0，即可接收tableID
     * @return 找不到返回null
     */
    public UserMissionBean findMissionInto(String event, String target, boolean isRemote, boolean isDone, TaskIdHolder... taskHolder) {
        if (ViewUtils.isAnyEmpty(event)) {
            return null;
        }
        // May start a background refresh on the first use; the lookup below does not wait for it.
        ensureMissionsLoaded(isRemote);

        // The first match wins, scanning tables in stored order and then missions in each table's
        // order.
        List<UserTask> savedMissions = getSavedMissions(isDone);
        if (savedMissions != null && savedMissions.size() > 0) {
            // 查找所有的任务
            for (UserTask userTask : savedMissions) {
                if (userTask.getMissions() == null || userTask.getMissions().size() <= 0) {
                    continue;
                }
                for (UserMissionBean mission : userTask.getMissions()) {
                    if (matchesMission(target, mission) && event.equals(mission.getEvent())) {
                        // Only the first holder in the varargs is filled; calling with no holders
                        // skips this step.
                        if (taskHolder != null && taskHolder.length > 0) {
                            taskHolder[0].taskId = userTask.getC_id();
                        }
                        return mission;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 判断是否匹配任务
     */
    private boolean matchesMission(String target, UserMissionBean mission) {
        // A mission matches in three cases: both targets are empty; a target is given and equals
        // the mission's target; or no target is given and the mission event is neither "201" nor
        // "301". For example, a null target matches a mission with target "x" and event "102", but
        // not one with event "201". The caller checks event equality separately.
        String missionTarget = mission.getTarget();
        String missionEvent = mission.getEvent();

        boolean isMatchNoBiz = TextUtils.isEmpty(missionTarget) && TextUtils.isEmpty(target);
        boolean isMatchBiz = !TextUtils.isEmpty(target) && target.equals(missionTarget);
        boolean isMatch = isMatchNoBiz || isMatchBiz || TextUtils.isEmpty(target) &&
                ((!"201".equals(missionEvent)) && !"301".equals(missionEvent));
        return isMatch;
    }

    /**
     * 获取全部任务
     *
     * @param isShowDone 请求成功后是否上报事件101
     */
    public void fetchMissions(final boolean isShowDone) {
        // A call made while a fetch is running is dropped, including its isShowDone request.
        if (isLoading) {
            return;
        }
        isLoading = true;
        UserApi.getInstance(mContext).getMission(mContext, new EmptyApiListener(null) {

            @Override
            public void handleSuccess(String result) {
                // By the time the update broadcast goes out, the flag is set and the pending list
                // is replaced. If parsing fails, the pending list becomes empty.
                super.handleSuccess(result);
                //请求回来数据，需要保存请求状态
                setFetchedFlag(true);
                // 解析数据，保存本地
                saveMissions(false, JsonParser.parseMissionList(result));
                sendBroadcastAction("user_mission_update");
                if (isShowDone) {
                    // Reports event 101 only after the new list is saved, so the lookup can find
                    // it.
                    reportEvent("101");
                }
            }

            @Override
            public void handleError(HttpError error) {
                // Clearing the flag makes the next ensureMissionsLoaded call try again.
                setFetchedFlag(false);
                sendBroadcastAction("user_mission_error");
            }

            @Override
            public void onFinish() {
                // Clears the guard so that another fetch can start.
                isLoading = false;
                sendBroadcastAction("user_mission_finished");
            }
        });
    }

    /**
     * 刷新用户任务列表
     */
    public void refreshMissions() {
        fetchMissions(false);
    }

    /**
     * 检查是否加载任务 <p> true:当前没有请求过任务接口
     */
    public boolean ensureMissionsLoaded(boolean isRemote) {
        // The flag lives in preferences, so it survives restarts and is shared by all accounts.
        // The return is true when a refresh was requested, even if the isLoading guard drops it.
        if (!hasFetchedMissions()) {
            refreshMissions();
            return true;
        }
        // When the data is already cached, re-sending these broadcasts lets listeners refresh from
        // local storage.
        if (isRemote) {
            sendBroadcastAction("user_mission_update");
            sendBroadcastAction("user_mission_finished");
        }
        return false;
    }

    /**
     * 获取本地保存的所有的任务，包括完成和未完成
     */
    public List<UserTask> getAllMissions() {
        // Pending tables come first and the done table is appended; the result is a new list when
        // nothing is pending.
        List<UserTask> allMissions = getSavedMissions(false);
        if (allMissions == null) {
            allMissions = new ArrayList<>();
        }
        List<UserTask> savedDoneMissions = getSavedMissions(true);
        if (savedDoneMissions != null && savedDoneMissions.size() >= 0) {
            allMissions.addAll(savedDoneMissions);
        }
        return allMissions;
    }

    /*
    / ---------------------------------- 把保存请求状态标识 -------------------------
     */

    /**
     * 是否请求过Mission
     */
    public boolean hasFetchedMissions() {
        SharedPreferences sp = mContext.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE);
        return sp.getBoolean("flag_get_mission", false);
    }

    /**
     * 保存请求Mission状态标识
     */
    public void setFetchedFlag(boolean isFetched) {
        SharedPreferences sp = mContext.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE);
        sp.edit().putBoolean("flag_get_mission", isFetched).apply();
    }

    /**
     * 发送通知
     */
    public void sendBroadcastAction(String action) {
        // Sends an implicit broadcast that carries only the action string.
        mContext.sendBroadcast(new Intent(action));
    }

    /**
     * 是否是新的一天
     */
    public boolean checkAndMarkNewDay() {
        // 刷新最新日期
        SharedPreferences sp = mContext.getSharedPreferences("mission_share_preference_name", Context.MODE_PRIVATE);
        // The -1 default falls on a different calendar day from now, so the first call ever
        // returns true.
        long saveTime = -1;
        saveTime = sp.getLong("mission_is_new_day", -1);
        long currentTime = System.currentTimeMillis();
        if (!isSameDay(saveTime, currentTime)) {
            // Stores the current time only when the day changes, so this returns true at most once
            // per local calendar day.
            sp.edit().putLong("mission_is_new_day", currentTime).apply();
            return true;
        }
        return false;
    }

    /**
     * 是否是同一天，不考虑时间
     */
    public boolean isSameDay(long time1, long time2) {
        // Compares year, month and day in the default time zone; 23:59 and 00:01 on the next day
        // count as different days.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 新的一天从已完成的任务中去掉事件不以1、3开头的任务
     */
    public synchronized void filterDailyMissions() {
        // Runs at most once per day. It keeps done missions whose event starts with "1" or "3" and
        // drops the rest, so those missions can be reported again. For example, "101" stays and
        // "201" is removed.
        if (!checkAndMarkNewDay()) {
            return;
        }
        List<UserTask> savedMissions = getSavedMissions(true);
        if (savedMissions == null || savedMissions.size() <= 0) {
            return;
        }
        List<UserMissionBean> missions = savedMissions.get(0).getMissions();
        if (missions == null || missions.size() <= 0) {
            return;
        }
        for (int i = 0; i < missions.size(); i++) {
            if (missions.get(i).getEvent().startsWith("1") || missions.get(i).getEvent().startsWith("3")) {
                // 以1、3开头的事件保留
            } else {
                // The i-- keeps the index on the element that shifted into slot i.
                missions.remove(i--);
            }
        }
        // Writes the done list back even when nothing was removed.
        saveMissions(true, savedMissions);
    }

}
