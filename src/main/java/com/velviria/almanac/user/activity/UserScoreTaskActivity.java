/*
 * Hosts UserScoreTaskFragment in R.id.home and carries out the missions the user picks there.
 * Mission beans arrive on the main thread through the event bus and go to MissionActionHandler,
 * which also checks for a pending action on every resume and is told when the page stops. The bus
 * registration made in onCreate is undone in onDestroy.
 */
package com.velviria.almanac.user.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.mission.MissionActionHandler;
import com.velviria.almanac.user.task.UserScoreTaskFragment;
import com.velviria.core.log.AppLogger;

import oms.mmc.liba_login.model.mission.UserTask;

/**
 * 积分任务中心
 *
 */
@Route(path = "/user/act/task")
public class UserScoreTaskActivity extends AlcBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusConfig.getEventBus().register(this);
        // Created in onCreate so that onResume and onStop, which always follow it, find it set.
        taskManager = new MissionActionHandler();
        UserScoreTaskFragment fragment = new UserScoreTaskFragment();
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.home, fragment).commitAllowingStateLoss();
    }
    private MissionActionHandler taskManager;

    @Override
    protected void onResume() {
        super.onResume();
        taskManager.checkPendingAction(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        taskManager.onAppBackground(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusConfig.getEventBus().unregister(this);
    }

    public void onEventMainThread(UserTask.UserMissionBean bean) {
        AppLogger.d("领取的任务是："+bean.toString());
        taskManager.executeMission(bean,this);
    }
}
