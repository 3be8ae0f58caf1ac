/*
 * Shows the user's score and mission groups, with buttons for the prize mall and for going back.
 * Missions are fetched by the UserManager mission model, which answers through broadcasts. An
 * update rebuilds the list from getAllMissions, an error shows the failure view, and finished
 * clears the requesting flag and stops the refresh spinner. requestTasks sets that flag and asks
 * for a refresh only when none is in flight. showState switches among the list, failure and empty
 * views, and the fragment is also registered on the EventBus until onDestroy.
 */
package com.velviria.almanac.user.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.adapter.TaskAdapter;
import com.velviria.almanac.util.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.adapter.MultiTypeAdapter;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.util.ToastUtils;
import oms.mmc.liba_login.util.ViewUtils;

// 任务兑换
public class UserScoreTaskFragment extends BaseUserCenterFragment {
    private ImageButton backButton;
    private TextView prizeButton;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView taskList;

    private View failView;
    private TextView emptyView;

    private UserMissionReceiver receiver;
    private MultiTypeAdapter<UserTask> taskAdapter;
    private ArrayList<UserTask> tasks;

    private final String saveKey = "key_save_data";
    // 是否正在请求
    private boolean requesting = false;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_user_score_task, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            tasks = (ArrayList<UserTask>) savedInstanceState.getSerializable(saveKey);
        }
        // The isRegistered check keeps a recreated view from registering this fragment twice;
        // onDestroy unregisters it.
        if (!EventBusConfig.getEventBus().isRegistered(this)) {
            EventBusConfig.getEventBus().register(this);
        }
        backButton = (ImageButton) findView(R.id.alc_user_score_task_back);
        backButton.setOnClickListener(this);

        scoreText = (TextView) findView(R.id.alc_user_score_task_score);

        prizeButton = (TextView) findView(R.id.alc_user_score_task_prize);

        failView = findView(R.id.alc_user_task_fail_root);
        emptyView = (TextView) findView(R.id.alc_user_task_no_data);

        // 中间部分任务
        taskList = (RecyclerView) findView(R.id.alc_user_score_task_recyclerview);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.alc_user_score_task_swipe);
        refreshLayout.setColorSchemeResources(R.color.alc_hl_color_red_first,
                R.color.alc_base_acb_background,
                R.color.alc_wdt_config_save,
                R.color.alc_hl_color_pink_first);

        initTaskList();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Missions are fetched only if the model has never fetched them; otherwise the list
        // already built from its data is kept. refreshScore is called on every resume.
        if (!UserManager.getInstance(getActivity()).getMission().hasFetchedMissions()) {
            requestTasks();
        }
        refreshScore();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(saveKey, tasks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusConfig.getEventBus().unregister(this);
    }

    private void initTaskList() {
        tasks = new ArrayList<>();
        taskAdapter = new MultiTypeAdapter<>(tasks);
        taskAdapter.register(UserTask.class, new TaskAdapter());
        RFLinearLayoutManager layoutManager = new RFLinearLayoutManager(getActivity());
        taskList.setLayoutManager(layoutManager);

        taskList.setAdapter(taskAdapter);
        // A receiver left from an earlier view is unregistered before a new one is registered, so
        // each broadcast is handled once. onDetach unregisters the current receiver and clears the
        // field.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new UserMissionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("user_mission_update");
        filter.addAction("user_mission_finished");
        filter.addAction("user_mission_error");
        getActivity().registerReceiver(receiver, filter);
        // The list is filled at once from whatever the mission model already holds, before any new
        // fetch finishes.
        refreshTaskList();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(receiver);
        receiver = null;
    }

    private void bindListeners() {
        prizeButton.setOnClickListener(this);
        SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestTasks();
            }
        };
        refreshLayout.setOnRefreshListener(refreshListener);

        failView.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    private void requestTasks() {
        // Without a network connection the failure view is shown and requesting is left untouched,
        // so a later retry can still start.
        if (!ViewUtils.isNetworkConnected(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.alc_sub_net_error);
            showState(1);
            return;
        }
        // requesting is set here and cleared only by the user_mission_finished broadcast, so pulls
        // or taps during a fetch do not start another.
        if (!requesting) {
            requesting = true;
            UserManager.getInstance(getActivity()).getMission().refreshMissions();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            EventTracker.onPointsClick(getActivity(), "返回");
            getActivity().finish();
        } else if (v == prizeButton) {
            EventTracker.onPointsClick(getActivity(), "兑换奖品");
            openScoreMall();
        } else if (failView == v) {
            EventTracker.onPointsClick(getActivity(), "加载失败，点击再次加载");
            reloadTasks();
        } else if (emptyView == v) {
            EventTracker.onPointsClick(getActivity(), "没有任务，点击获取新的任务");
            reloadTasks();
        }
    }

    private void reloadTasks() {
        // State 0 with the list hidden and the spinner shown serves as the loading view;
        // refreshTaskList makes the list visible again on the next update.
        showState(0);
        taskList.setVisibility(View.GONE);
        refreshLayout.setRefreshing(true);
        requestTasks();
    }

    private void refreshTaskList() {
        taskList.setVisibility(View.VISIBLE);
        // The list returned by getItems is cleared here and refilled in place before
        // notifyDataSetChanged.
        List<UserTask> tempTaskList = taskAdapter.getItems();
        tempTaskList.clear();
        // This local taskList shadows the field, which is why the view is reached through
        // this.taskList below.
        List<UserTask> taskList = UserManager.getInstance(getActivity()).getMission().getAllMissions();
        for (int i = 0; i < taskList.size(); i++) {
            UserTask task = taskList.get(i);
            // Groups with null or empty missions are removed, and i-- keeps the index on the
            // element that slid into the freed slot. For groups A (2 missions), B (0) and C (1), B
            // is removed at i = 1 and i drops to 0. The loop's increment then checks C at 1,
            // leaving A and C.
            if (task.getMissions() == null || task.getMissions().size() <= 0) {
                // 任务分类下的任务为空,不显示
                taskList.remove(i);
                i--;
            }
        }
        // No group left means the empty view; otherwise the normal state is used with the list
        // shown.
        if (taskList.size() > 0) {
            tempTaskList.addAll(taskList);
            showState(0);
            this.taskList.setVisibility(View.VISIBLE);
        } else {
            showState(2);
            this.taskList.setVisibility(View.GONE);
        }
        taskAdapter.notifyDataSetChanged();
        reportMissionState();
    }

    /**
     * 0 shows the refresh layout with the list, 1 the failure view and 2 the empty view; any other
     * value hides all three.
     */
    private void showState(int position) {
        // 0为正常显示
        refreshLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        failView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 上报任务
     */
    private void reportMissionState() {
        if (!UserManager.getInstance(getActivity()).isLoggedIn()) {
            return;
        }

        UserTask.UserMissionBean completeMission = UserManager.getInstance(getActivity()).getMission().findMissionInto("101", null, false, true);
        UserTask.UserMissionBean currentMission = UserManager.getInstance(getActivity()).getMission().findMissionInto("101", null, false, false);
        // Event 101 is reported only when the lookup whose last argument is true finds nothing and
        // the one with false finds a mission. A logged-out user skips both lookups.
        if (completeMission == null && currentMission != null) {
            UserManager.getInstance(getActivity()).getMission().reportEvent("101");
        }
    }

    private class UserMissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("user_mission_update".equals(intent.getAction())) {
                refreshTaskList();
            } else if ("user_mission_error".equals(intent.getAction())) {
                ToastUtils.showToast(getActivity(), R.string.alc_sub_net_error);
                showState(1);
            } else if ("user_mission_finished".equals(intent.getAction())) {
                // Clearing the flag lets the next pull or tap request again.
                requesting = false;
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
