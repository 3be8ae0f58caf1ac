/*
 * Lists the selectable date types in a RecyclerView and keeps a tab strip and the list in step.
 * The list holds an intro row at position 0, then one row per ZeriTabInfo, then a trailing spacer.
 * A tab change scrolls to the matching row, and an idle scroll selects the tab of the first
 * visible row: tab k sits at position k+1, except that tab 0 maps to position 0 so the intro stays
 * visible. When the target row lies below the visible range, the scroll finishes in two steps
 * through scrollPending and targetPosition. A tap on a type opens its date page and marks the host
 * result OK.
 */
package com.velviria.almanac.almanac.zeri.detail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.ZeriTabInfo;
import com.velviria.almanac.almanac.zeri.bean.ZeriTabFactory;
import com.velviria.almanac.almanac.zeri.ui.SpacerHolder;
import com.velviria.almanac.almanac.zeri.ui.YijiAdapter;
import com.velviria.almanac.almanac.zeri.ui.ZeriIntroAdapter;
import com.velviria.almanac.almanac.zeri.view.ZeriTabController;
import com.velviria.almanac.base.fragment.ThemedFragment;
import com.velviria.almanac.base.view.SubscribeRecyclerView;
import com.velviria.almanac.base.view.recyclerview.recyclerview.manager.RFLinearLayoutManager;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import oms.mmc.adapter.MultiTypeAdapter;
import oms.mmc.listener.BridgeListener;
import oms.mmc.model.ItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 择日主页面
 */
public class ZeriMainFragment extends ThemedFragment implements ZeriTabController.OnTabChangeListener, BridgeListener {

    private SubscribeRecyclerView recyclerView;
    /**
     * Set when scrollToTab targets a row below the visible range. onScrolled clears it once that
     * row is attached and aligns the row to the top.
     */
    private boolean scrollPending;
    private int targetPosition = 0;
    private RFLinearLayoutManager layoutManager;
    /**
     * Taken from saved state when present, otherwise from the arguments. A type of 0 is passed to
     * ZeriTabFactory.buildTabs as true.
     */
    private int extraData, type;

    public static ZeriMainFragment newInstance(Bundle bundle, int type) {
        // A null bundle is replaced so that type can always be stored. A caller's bundle is
        // modified in place.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("type", type);
        ZeriMainFragment fragment = new ZeriMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so that onViewCreated can prefer them over the arguments after
        // recreation.
        outState.putInt("type", type);
        outState.putInt("ext_data", extraData);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.almanac_zeri_main_fragment, null);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        extraData = getArguments().getInt("ext_data", 0);
        type = getArguments().getInt("type", 0);
        // Saved state overrides the arguments read just above.
        if (savedInstanceState != null) {
            extraData = savedInstanceState.getInt("ext_data", 0);
            type = savedInstanceState.getInt("type", 0);
        }
        final ZeriTabController tabController = new ZeriTabController(rootView.findViewById(R.id.almanac_zeri_tab_root), extraData);
        tabController.setOnTabChangeListener(this);
        recyclerView = (SubscribeRecyclerView) findView(R.id.almanac_zeri_main_recycler);

        List<ZeriTabInfo> infoList = ZeriTabFactory.buildTabs(getActivity(), type == 0);

        // Order matters: the intro comes first, then the tab rows, then the spacer. The
        // tab-to-position mappings in this class depend on that order.
        List<Object> list = new ArrayList<>();
        list.add(new ZeriIntroAdapter.IntroItem());
        list.addAll(infoList);
        list.add(ItemModel.create());
        MultiTypeAdapter adapter = new MultiTypeAdapter(list);
        adapter.register(ZeriIntroAdapter.IntroItem.class, new ZeriIntroAdapter(getActivity()));
        adapter.register(ZeriTabInfo.class, new YijiAdapter(this));
        adapter.register(ItemModel.class, new SpacerHolder(getActivity()));

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new RFLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, a first visible position of 0 is treated as 1, so the
                // intro selects tab 0; a first visible position of 4 selects tab 3. When the
                // adjusted position equals the last visible one, the tab is left unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    final int adjPos = firstVisiblePosition == 0 ? 1 : firstVisiblePosition;
                    final int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (adjPos != lastVisiblePosition) {
                        tabController.selectTab(adjPos - 1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollPending) {
                    // For example, target 6 with first visible 3 gives child index 3. Its top
                    // offset is then scrolled away so the row lands at the top.
                    final int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    // Until the target is among the attached children, the correction waits for
                    // a later frame.
                    if (0 <= n && n < recyclerView.getChildCount() ) {
                        scrollPending = false;
                        final int top = recyclerView.getChildAt(n).getTop();
                        recyclerView.smoothScrollBy(0, top);
                    }
                }
            }
        });

        tabController.selectTab(0);
    }

    @Override
    public void onTabChanged(int index) {
        // Tab 0 maps to position 0 so the intro stays in view; tab 2 maps to position 3.
        scrollToTab(index != 0 ? index + 1: index);
    }


    @Override
    public void onItemEvent(int pos, View view, Object data) {
        // Only events reported with pos 0 are handled, and their data is cast to ZeriType.
        if (pos == 0) {
            ZeriType zeriType = (ZeriType) data;
            logEvent("zeri_type", zeriType.name);
            AlmanacNavigator.openZeriDate(getContext(), zeriType);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }

    public void scrollToTab(int position) {
        // Kept for onScrolled, which uses it only while scrollPending is set.
        targetPosition = position;
        final int first = layoutManager.findFirstVisibleItemPosition(), last = layoutManager.findLastVisibleItemPosition();
        if (position <= first) {
            // 如果要滚动到的项目在可见区域之前，直接滚动
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= last) {
            // 如果要滚动到的项目可见，根据可见项目状况向后滚动到相应的高度
            final int top = recyclerView.getChildAt(position - first).getTop();
            // The child index is position - first, so the code assumes the first visible row is
            // child 0. For example, position 5 with first 3 picks child 2.
            recyclerView.smoothScrollBy(0, top);
        } else {
            // 如果要滚动到的项目在可见区域之后，先滚动过去，滚动时再对齐到顶部
            recyclerView.smoothScrollToPosition(position);
            scrollPending = true;
        }
    }
}
