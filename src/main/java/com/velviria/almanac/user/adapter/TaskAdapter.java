/*
 * Binds each task group as a title over a nested list of its missions. Every bind sizes the nested
 * RecyclerView to 70dp per mission, then swaps in a fresh divider, layout manager and
 * MultiTypeAdapter that hands UserMissionBean items to UserScoreTaskAdapter.
 */
package com.velviria.almanac.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.user.R;
import com.velviria.almanac.util.common.ResourceUtils;

import oms.mmc.adapter.MultiTypeAdapter;
import oms.mmc.binder.ItemBinder;
import oms.mmc.decoration.DividerDecoration;
import oms.mmc.holder.BaseViewHolder2;
import oms.mmc.liba_login.model.mission.UserTask;
import oms.mmc.liba_login.util.ViewUtils;

/**
 * 积分任务二级列表
 */
public class TaskAdapter extends ItemBinder {

    public TaskAdapter() {
        super(R.layout.alc_fragment_user_score_task_item);
    }

    @Override
    public BaseViewHolder2 newHolder(View view) {
        return newViewHolder(view);
    }

    public TaskViewHolder newViewHolder(View itemView) {
        return new TaskViewHolder(itemView);
    }

    class TaskViewHolder extends BaseViewHolder2<UserTask> {
        private TextView titleView;
        RecyclerView missionList;
        /**
         * Holds the divider added on the last bind so the next bind can remove it; it is null
         * before the first bind.
         */
        private DividerDecoration currentDecoration;

        TaskViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.alc_user_score_task_item__title);
            missionList = (RecyclerView) itemView.findViewById(R.id.alc_user_score_task_item_recyclerview);
        }

        @Override
        public void bindData(UserTask entity) {
            titleView.setText(entity.getTitle());
            ViewGroup.LayoutParams layoutParams = missionList.getLayoutParams();
            // The nested list gets a fixed height of 70dp per mission; for example, 3 missions at
            // 2 px per dp give 3 × 140 = 420 px. getMissions must not be null here, which
            // UserScoreTaskFragment ensures by dropping groups with null or empty mission lists.
            layoutParams.height = entity.getMissions().size() * ViewUtils.dpToPx(getContext(), 70f);
            RFLinearLayoutManager layoutManager = new RFLinearLayoutManager(getContext());
            missionList.setLayoutParams(layoutParams);
            final DividerDecoration decoration = new DividerDecoration(getContext(), layoutManager.getOrientation(), ResourceUtils.getDrawable(R.drawable.alc_home_hl_item_shape_gray_line));
            decoration.setEndPadding(ViewUtils.dpToPx(getContext(),16f));
            decoration.setStartPadding(ViewUtils.dpToPx(getContext(),16f));
            decoration.setShowLast(false);
            // On a rebind of this holder, its old divider is removed first so dividers do
            // not pile up.
            if (currentDecoration != null) {
                missionList.removeItemDecoration(currentDecoration);
            }
            currentDecoration = decoration;
            missionList.addItemDecoration(decoration);
            missionList.setLayoutManager(layoutManager);
            // A new adapter over the group's own mission list is created on each bind, so a
            // recycled holder shows only the current group's missions.
            MultiTypeAdapter<UserTask.UserMissionBean> adapter = new MultiTypeAdapter<>(entity.getMissions());
            adapter.register(UserTask.UserMissionBean.class, new UserScoreTaskAdapter());
            missionList.setAdapter(adapter);
        }
    }
}
