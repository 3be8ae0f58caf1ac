/*
 * Loading card that shows up to four online tools, each an icon and title that opens a web page.
 * On bind it finds the four slot views and then takes one of three paths: reuse an already loaded
 * group, show the failed state when offline, or load discovery group 38. A loaded group is cached
 * in the group field, so later binds skip the network. Slot clicks open the URL stored in the
 * slot's tag and log a per-slot event, while the header's manage button opens the card menu.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.card.item.LoadingCard;
import com.velviria.almanac.modelnterface.module.discover.data.DiscoveryBean;
import com.velviria.almanac.modelnterface.module.discover.data.DiscoveryGroup;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.web.WebNavigator;

import java.util.List;

/**
 * 描述：在线测算
 */

public class OnlineToolsCard extends LoadingCard implements View.OnClickListener {

    /**
     * The three arrays are index-aligned: slot i holds the icon, title and clickable row for the
     * i-th tool.
     */
    private ImageView[] icons = new ImageView[4];
    private TextView[] titles = new TextView[4];

    private LinearLayout[] items = new LinearLayout[4];

    /**
     * Null until a load delivers a group; once set, canShow binds it directly instead of loading
     * again.
     */
    private DiscoveryGroup group;
    private LinearLayout contentLayout;

    private View manageView;

    public OnlineToolsCard(Context context) {
        super(context);
    }

    @Override
    public boolean canShow(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder, Object item, int position) {
        if (!super.canShow(holder, item, position)) {
            return false;
        }
        bindHeader(holder);
        contentLayout = holder.getView(R.id.almanac_online_content_layout);
        for (int i = 0; i < 4; i++) {
            // Views are found by building resource names from "almanac_online_content_iv0" through
            // "almanac_online_content_iv3" (and likewise tv and lv), so the layout must define all
            // four ids of each kind.
            icons[i] = holder.getView(ResourceUtils.getIdResourceId(getContext(), "almanac_online_content_iv" + i));
            titles[i] = holder.getView(ResourceUtils.getIdResourceId(getContext(), "almanac_online_content_tv" + i));
            LinearLayout ll = holder.getView(ResourceUtils.getIdResourceId(getContext(), "almanac_online_content_lv" + i));
            ll.setOnClickListener(this);
            items[i] = ll;
        }

        if (null != group) {
            bindGroup(group);
            onLoadSuccess();
            return true;
        }

        // Offline with nothing cached: the content is hidden and the failed state shown, from
        // which onRetry starts a load.
        if (!isNetworkAvailable()) {
            contentLayout.setVisibility(View.GONE);
            showFailed();
            return true;
        }
        resetCard();
        return true;
    }

    private void bindHeader(com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder holder) {
        TextView name = holder.getView(R.id.alc_home_hl_card_name);
        name.setText(R.string.alc_almanac_hl_cesuan_online);

        manageView = holder.getView(R.id.alc_home_hl_card_manage);
        manageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.alc_home_hl_card_manage) {
            showMenu(manageView);
        } else if (v instanceof LinearLayout) {
            String url = (String) v.getTag();
            WebNavigator.openWebUrlInContext(getContext(), url);
            trackItemClick(v);
        }
    }

    /**
     * Maps the clicked row to its 1-based icon event: row lv0 logs icon1 and row lv3 logs icon4.
     */
    private void trackItemClick(View v) {
        if (v.getId() == R.id.almanac_online_content_lv0) {
            EventTracker.onAdAllClick(getContext(), "黄历_专业测算_icon1");
        } else if (v.getId() == R.id.almanac_online_content_lv1) {
            EventTracker.onAdAllClick(getContext(), "黄历_专业测算_icon2");
        }  else if (v.getId() == R.id.almanac_online_content_lv2) {
            EventTracker.onAdAllClick(getContext(), "黄历_专业测算_icon3");
        }  else if (v.getId() == R.id.almanac_online_content_lv3) {
            EventTracker.onAdAllClick(getContext(), "黄历_专业测算_icon4");
        }
    }


    @Override
    public void onRetry() {
        resetCard();
    }

    /**
     * The loading state is shown and the content hidden first; bindGroup makes the content visible
     * again once the asynchronous load delivers a group.
     */
    private void resetCard() {
        showLoading();
        contentLayout.setVisibility(View.GONE);
        // 在线工具来自卡片配置；没有时显示加载失败
        DiscoveryGroup.load(getContext(), 38, tools -> {
            if (tools == null) { showFailed(); return; }
            bindGroup(tools);
            onLoadSuccess();
        });
    }

    private void bindGroup(DiscoveryGroup group) {
        this.group = group;
        List<DiscoveryBean> beans = group.getChild();
        // A null child list shows the failed state and leaves the slots as they were.
        if (null == beans) {
            showFailed();
            return;
        }
        contentLayout.setVisibility(View.VISIBLE);
        int size = beans.size();
        // Only the first four beans are bound. With six beans, i runs 0 to 3 and breaks at 4; with
        // two, slots 2 and 3 keep whatever they showed before.
        for (int i = 0; i < size; i++) {
            if (i <= 3) {
                DiscoveryBean bean = beans.get(i);
                titles[i].setText(bean.getName());
                items[i].setTag(bean.getUrl());
                ImageLoaderHelper.getInstance().displayImage(bean.getImg(), icons[i]);
            } else {
                break;
            }
        }
    }
}
