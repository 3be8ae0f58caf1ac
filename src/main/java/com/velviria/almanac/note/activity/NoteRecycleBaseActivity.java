/*
 * Base screen for note lists. On each start it finds the RecyclerView in the subclass layout and
 * gives it a vertical linear layout manager and the adapter from getAdapter. Only on the first
 * start does it add a sticky-header decoration, a shadow decoration tied to it, and a data
 * observer that drops cached headers when the data set changes. C and L are the item types passed
 * to the click and long-click callbacks, which do nothing here.
 */
package com.velviria.almanac.note.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velviria.almanac.base.activity.AlcBaseActivity;
import com.velviria.almanac.note.R;

import oms.mmc.adapter.StickyHeaderAdapter;
import oms.mmc.decoration.ShadowItemDecoration;
import oms.mmc.decoration.sticky.StickyHeaderDecoration;
import oms.mmc.listener.OnItemClickListener;
import oms.mmc.listener.OnItemLongClickListener;

/**
 * 笔记加载页面父类
 */
public class NoteRecycleBaseActivity<C, L> extends AlcBaseActivity implements OnItemClickListener<C>, OnItemLongClickListener<L> {

    public RecyclerView recyclerView;

    private boolean decorationsAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Looked up in onStart rather than onCreate, so the subclass must have set a layout
        // containing this id by then.
        recyclerView = (RecyclerView) findViewById(R.id.alc_note_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter is called three times: for the adapter, the header decoration and the data
        // observer. It must return the same adapter instance on each call so that header
        // invalidation follows the list shown.
        recyclerView.setAdapter(getAdapter());
        // onStart runs again whenever the screen returns. Without this guard, decorations and
        // observers would be added once per start and stack up.
        if (decorationsAdded) {
            return;
        }
        decorationsAdded = true;
        //为RecycleView增加头部和阴影装饰
        final StickyHeaderDecoration headerDecoration = new StickyHeaderDecoration(getAdapter());
        recyclerView.addItemDecoration(headerDecoration);
        recyclerView.addItemDecoration(new ShadowItemDecoration(getActivity(), false, headerDecoration));
        //检测数据集变化
        getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headerDecoration.invalidateHeaders();
            }
        });
    }

    /**
     * Subclasses must override this: the base returns null, while onStart calls methods on the
     * result.
     */
    public StickyHeaderAdapter getAdapter() {
        return null;
    }

    @Override
    public void onItemClick(View view, C c, int position) {

    }

    @Override
    public void onItemLongClick(View view, L l, int position) {

    }

}
