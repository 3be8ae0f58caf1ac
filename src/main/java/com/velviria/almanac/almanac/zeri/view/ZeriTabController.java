/*
 * Keeps the highlight on one of six category tabs and reports user taps. onClick maps a tab id to
 * an index from 0 to 5. updateTab then restores the old tab's colours, paints the new one, calls
 * the listener only for taps, and logs an analytics event with the tab text on every change.
 * selectTab moves the highlight from code without calling the listener.
 */
package com.velviria.almanac.almanac.zeri.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.util.analytics.EventTracker;

/**
 * 择日分类标签的选中状态。
 */
public class ZeriTabController implements View.OnClickListener {

    private OnTabChangeListener listener;
    private TextView[] tabViews;
    /**
     * Starts at 0, so a constructor asking for tab 0 leaves every tab in its layout colours,
     * because updateTab returns when the index is unchanged.
     */
    private int selectedIndex = 0;

    public ZeriTabController(View view, int selectPosition) {
        initTabs(view, selectPosition);
    }

    private void initTabs(final View view, int select) {
        TextView frequentlyTab = (TextView) view.findViewById(R.id.almanac_zeri_tab_frequently);
        TextView marryTab = (TextView) view.findViewById(R.id.almanac_zeri_tab_marry);
        TextView lifeTab = (TextView) view.findViewById(R.id.almanac_zeri_tab_life);
        TextView buildingTab = (TextView) view.findViewById(R.id.almanac_zeri_tab_building);
        TextView gsTab = (TextView) view.findViewById(R.id.almanac_zeri_tab_gs);
        TextView feteTab = (TextView) view.findViewById(R.id.almanac_zeri_tab_fete);

        frequentlyTab.setOnClickListener(this);
        marryTab.setOnClickListener(this);
        lifeTab.setOnClickListener(this);
        buildingTab.setOnClickListener(this);
        gsTab.setOnClickListener(this);
        feteTab.setOnClickListener(this);

        // The array order fixes the indices used by onClick and selectTab: 0 is frequently and 5
        // is fete.
        tabViews = new TextView[]{frequentlyTab, marryTab, lifeTab, buildingTab, gsTab, feteTab};

        updateTab(select, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.almanac_zeri_tab_frequently) {
            updateTab(0, true);
        } else if (id == R.id.almanac_zeri_tab_marry) {
            updateTab(1, true);
        } else if (id == R.id.almanac_zeri_tab_life) {
            updateTab(2, true);
        } else if (id == R.id.almanac_zeri_tab_building) {
            updateTab(3, true);
        } else if (id == R.id.almanac_zeri_tab_gs) {
            updateTab(4, true);
        } else if (id == R.id.almanac_zeri_tab_fete) {
            updateTab(5, true);
        }
    }

    /**
     * Out-of-range positions are ignored. In-range ones skip the listener, but the analytics event
     * still fires.
     */
    public void selectTab(int position) {
        if (position < 0 || position >= tabViews.length) {
            return;
        }
        updateTab(position, false);
    }

    private void updateTab(int position, boolean fromClick) {
        // Re-selecting the current tab does nothing, not even the analytics event.
        if (position == selectedIndex) {
            return;
        }

        if (selectedIndex < 0 || selectedIndex >= tabViews.length) {
            return;
        }

        tabViews[selectedIndex].setTextColor(Color.parseColor("#464646"));
        tabViews[selectedIndex].setBackgroundColor(Color.TRANSPARENT);



        selectedIndex = position;
        tabViews[position].setBackgroundResource(R.drawable.almanac_zeri_tab_bg);
        tabViews[position].setTextColor(Color.WHITE);

        // The listener runs after selectedIndex is updated; the event below fires for taps and
        // programmatic changes alike.
        if (listener != null && fromClick) {
            listener.onTabChanged(position);
        }
        // 事件统计
        EventTracker.onZeriCateClick(tabViews[selectedIndex].getContext(), tabViews[selectedIndex].getText().toString());
    }

    public void setOnTabChangeListener(OnTabChangeListener l) {
        this.listener = l;
    }

    public interface OnTabChangeListener {
        void onTabChanged(int position);
    }


}
