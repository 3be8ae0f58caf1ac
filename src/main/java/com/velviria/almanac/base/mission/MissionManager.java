/*
 * Keeps a per-user, per-day completion flag for each mission id in SharedPreferences and reports a
 * mission to the server the first time it is completed that day. completeMission reads the stored
 * flag; if it is unset, submitMission calls AdTaskManager with the logged-in user's token, and a
 * response whose "code" is missing or -1 sets the flag. MissionReceiver, registered in the
 * constructor, refreshes the cached user id and calls refreshMissions. refreshMissions clears the
 * current user's flags once per calendar day. Flags and day stamps carry the user id in their
 * keys, so each account keeps separate state.
 */
package com.velviria.almanac.base.mission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.base.api.AdTaskManager;
import com.velviria.almanac.action.UserInfoProvider;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.LogUtil;
import oms.mmc.liba_login.model.UserManager;

import org.json.JSONObject;

/**
 * 阳光公益任务管理类
 */

public class MissionManager {
    private Context context;
    /**
     * Lazily created singleton, always built from the application context in getInstance.
     */
    private static MissionManager instance;
    private final SharedPreferences prefs;

    /**
     * Cached user id appended to flag keys by isMissionDone and submitMission; it is set at
     * construction and only changed in MissionReceiver.onReceive, whereas resetMissions and
     * checkNewDay read the id from UserManager on each call.
     */
    private String userId;
    private MissionReceiver receiver = null;

    /**
     * The 19 ids (4 through 22) that resetMissions clears each new day; completeMission takes any
     * id, but flags for other ids are never reset.
     */
    private Integer[] missionIds = {
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19,
            20,
            21,
            22,
    };

    /**
     * Opens the mission preference file, captures the current user id and registers
     * MissionReceiver. The filter only gets an action, the string returned by
     * UserInfoProvider.getUserDeviceId, when the "/user/service/main" module is registered.
     */
    public MissionManager(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("gy_mission_preference_name", Context.MODE_PRIVATE);
        userId = UserManager.getInstance(context).getUserInfo().getId();
        receiver = new MissionReceiver();
        IntentFilter intent = new IntentFilter();
        if(ModuleRegistry.isRegistered("/user/service/main")){
            intent.addAction(UserInfoProvider.getUserDeviceId());
            this.context.registerReceiver(receiver, intent);
        }
        this.context.registerReceiver(receiver, intent);
    }

    public static MissionManager getInstance(Context context){
        if(instance == null){
            synchronized (MissionManager.class){
                if(instance == null){
                    // Passing the application context keeps the long-lived singleton from holding
                    // an Activity.
                    instance = new MissionManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 完成任务
     */
    public void completeMission(int missionId){
        boolean missionDone = isMissionDone(missionId);
        LogUtil.d("阳光公益->完成任务", missionId + ":" + missionDone);
        // Already-flagged missions are not reported again until resetMissions clears them.
        if(!missionDone){//任务没完成
            submitMission(missionId);
        }
    }

    /**
     * 刷新数据
     */
    public synchronized void refreshMissions(){
        // Reset happens only when checkNewDay has just stamped a new day, so repeated calls on the
        // same day change nothing.
        if(checkNewDay()){
            resetMissions();
        }
    }

    /**
     * 根据id查询任务是否完成
     * @return 如果为true，任务完成
     */
    private boolean isMissionDone(int missionId){
        // The key is prefix, mission id and user id joined with no separator; mission 5 for user
        // "12" reads "gy_per_mission_save_name512". Default false means never completed.
        return prefs.getBoolean("gy_per_mission_save_name" + missionId + userId, false);
    }

    /**
     * 上报任务完成
     */
    private void submitMission(final int missionId){
        if(!UserManager.getInstance(context).isLoggedIn()){//没登陆
            // Nothing is saved when not logged in, so the flag stays false and a later
            // completeMission call tries again.
            return;
        }
        String token = UserManager.getInstance(context).getUserInfo().getAccessToken();
        AdTaskManager.getInstance().reportTaskDone(context, missionId, token, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String content = response.body();
                if(TextUtils.isEmpty(content)){
                    return;
                }
                LogUtil.d("阳光公益->接口", content);

                try {
                    JSONObject json = new JSONObject(content);
                    String msg = json.optString("msg", "");
                    // optInt falls back to -1, so a response with no "code" field is handled the
                    // same way as code -1.
                    int code = json.optInt("code", -1);
                    if(code == -1){
                        // Uses the userId field as it is when the response arrives, which can
                        // differ from the id at call time if the receiver refreshed it in between.
                        saveMissionState(true, missionId, userId);
                        if(!TextUtils.isEmpty(msg)){
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // A body that is not valid JSON leaves the flag unset, so the mission is
                    // reported again on the next completion.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LogUtil.d("阳光公益->接口", response.body());
            }
        });
    }

    /**
     * 重置当前用户的所有任务状态
     */
    private void resetMissions(){
        // Local variable shadows the field and reads the current user id, so the reset targets
        // whoever is logged in now.
        String userId = UserManager.getInstance(context).getUserInfo().getId();
        List<Integer> ids = Arrays.asList(missionIds);
        for(int i = 0; i < ids.size(); i++){
            saveMissionState(false, ids.get(i), userId);
        }
    }

    /**
     * 检查是否是新的一天
     */
    private boolean checkNewDay() {
        SharedPreferences p = context.getSharedPreferences("gy_mission_preference_name", Context.MODE_PRIVATE);
        // Day stamp is stored per user id; the -1 default is an instant in 1969 or 1970, never the
        // same day as now, so a user's first check always counts as a new day.
        long lastTime = p.getLong("gy_mission_is_new_day" + UserManager.getInstance(context).getUserInfo().getId(), -1);
        long nowTime = System.currentTimeMillis();
        LogUtil.d("阳光公益", "刷新数据前" + userId);
        if (!isSameDay(lastTime, nowTime)) {
            // Stores now before returning true, so later calls the same day return false and do
            // not reset again.
            p.edit().putLong("gy_mission_is_new_day" + UserManager.getInstance(context).getUserInfo().getId(), nowTime).apply();
            LogUtil.d("阳光公益","刷新数据后" + userId);
            return true;
        }
        return false;
    }

    /**
     * 通过两个时间戳判断是否是同一天（和时分秒无关）
     */
    private boolean isSameDay(long lastTime, long nowTime) {
        // Both instants are read in the default time zone and compared by year, month and day of
        // month only; 23:59 and 00:01 the next day count as different days.
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(lastTime);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(nowTime);

        return lastCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR) &&
                lastCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH) &&
                lastCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE);
    }



    /**
     * 根据任务id和用户id保存任务完成状态
     */
    private void saveMissionState(boolean isDone, int missionId, String userId){
        // apply writes asynchronously, but later reads through the same SharedPreferences object
        // see the new value right away.
        prefs.edit().putBoolean("gy_per_mission_save_name" + missionId + userId, isDone).apply();
    }


    /**
     * Any broadcast matching the constructor's filter first re-reads the user id, so flags after
     * an account switch are read and written under the new id.
     */
    private class MissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新用户id
            userId = UserManager.getInstance(MissionManager.this.context).getUserInfo().getId();
            refreshMissions();
        }
    }
}
