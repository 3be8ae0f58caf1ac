/*
 * Turns a mission's event code into the action that completes it: login, the note and schedule
 * editors, web pages, the sign-in page, sharing, or a home tab. Code 104 is timed:
 * startTimedAction launches through KeyboardUtil and records the start time in lastActionTime. A
 * later checkPendingAction call then reports event 104 if at least 8 seconds have passed, or shows
 * a failure toast otherwise. lastActionTime is the only state, and those two methods share it.
 */
package com.velviria.almanac.user.mission;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.home.HomeNavigator;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.user.R;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.core.share.model.ShareContent;

import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.util.ToastUtils;

/**
 * 等待执行后返回获取积分的任务
 */

public class MissionActionHandler {

    /**
     * -1 means no timed action is pending; any other value is the wall-clock start time in
     * milliseconds.
     */
    private long lastActionTime = -1;

    public MissionActionHandler() {
    }

    public void onAppBackground(Context context) {

    }

    /**
     * A start at time t checked at t + 9000 ms reports 104, while a check at t + 5000 ms gives the
     * toast. The reset to -1 afterwards means one start yields exactly one report or toast, and
     * calls with nothing pending do nothing.
     */
    public void checkPendingAction(Context context) {
        if (lastActionTime != -1) {
            final long nowTime = System.currentTimeMillis();
            long missTime = nowTime - lastActionTime;
            // 离开至少8秒才算完成任务
            if (missTime >= 8000L) {
                UserManager.getInstance(context).getMission().reportEvent("104");
            } else {
                ToastUtils.showToast(context, R.string.alc_user_mission_common_fail);
            }
            lastActionTime = -1;
        }
    }

    private void startTimedAction(Context context, String target) {
        // The edition check picks which KeyboardUtil launch is used; the timer starts either way.
        if (AppEditionUtils.isMainEdition(context)) {
            KeyboardUtil.launchDefault(context);
        } else {
            KeyboardUtil.launchAlternative(context);
        }
        lastActionTime = System.currentTimeMillis();
    }

    /**
     * A null bean, an empty event or an unlisted code does nothing, and codes 101 and 102 lead to
     * the same login call.
     */
    public void executeMission(UserTask.UserMissionBean bean, AlcBaseActivity activity) {
        if (bean != null && !TextUtils.isEmpty(bean.getEvent())) {
            String event = bean.getEvent();
            switch (event) {
                case "201":
                    openWeatherDetail(bean,activity);
                    break;
                case "101":
                    LoginAction.launch(1, activity);
                    break;
                case "102":
                    LoginAction.launch(1,activity);
                    break;
                case "103":
                    NoteNavigator.openAddBianqian(activity);
                    break;
                case "104":                         //待任务执行后返回获取积分的任务
                    startTimedAction(activity, bean.getTarget());
                    break;
                case "301":                         //可通过web跳转的任务
                    String target = bean.getTarget();
                    if (!TextUtils.isEmpty(target)) {
                        // Targets beginning with http open in the web view and also show the
                        // assent dialog with the code and target. Any other non-empty target opens
                        // the weather detail screen, the same as code 201.
                        if (target.startsWith("http")) {
                            WebNavigator.openWebUrl(target);
                            activity.showAssentDialog("301", target);
                        } else {
                            // 跳转到客户端的页面
                            openWeatherDetail(bean,activity);
                        }
                    }
                    break;
                case "401":
                    WebNavigator.openCreditsSignIn(activity);
                    break;
                case "402":
                    HomeNavigator.openHomeTabAtTime(activity, "key_calendar_fragment", System.currentTimeMillis());
                    break;
                case "403":
                    shareMission(activity);
                    break;
                case "404":
                    NoteNavigator.openAddRicheng(activity);
                    break;
                case "405":
                    AlmanacNavigator.openZeriMain(activity);
                    break;
                case "406":
                    HomeNavigator.openAlmanacTab(activity, System.currentTimeMillis());
                    break;
                case "407":
                    HomeNavigator.openHomeTabAtTime(activity, "key_discover_fragment", System.currentTimeMillis());
                    break;
            }
        }
    }

    /**
     * Shares the app's share URL and the mission title, with the launcher icon decoded as the
     * thumbnail.
     */
    private void shareMission(AlcBaseActivity activity) {
        ShareContent c = new ShareContent();
        c.url = ResourceUtils.getString(R.string.alc_share_url);
        c.thumbnail = BitmapFactory.decodeResource(activity.getResources(), R.drawable.almanac_ic_launcher);
        c.title = ResourceUtils.getString(R.string.alc_sub_mission);
        ShareUtil.share(activity, c);
    }

    private void openWeatherDetail(UserTask.UserMissionBean bean, AlcBaseActivity activity) {
        // The weather screen is named by a string, so it is resolved only at run time. If starting
        // it throws, the exception is caught and the mission's event code is reported instead.
        try {
            bean.getTarget();
            Intent intent = new Intent();
            intent.setClassName(activity, "com.velviria.almanac.weather.activity.WeatherDetailActivity");
            activity.startActivity(intent);
        } catch (Exception e) {
            UserManager.getInstance(activity).getMission().reportEvent(bean.getEvent());
        }
    }

}
