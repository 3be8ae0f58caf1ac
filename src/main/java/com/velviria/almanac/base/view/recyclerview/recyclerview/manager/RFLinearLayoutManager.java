package com.velviria.almanac.base.view.recyclerview.recyclerview.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

public class RFLinearLayoutManager extends LinearLayoutManager {

    public RFLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * A data set changed without a matching notify can make the layout pass read past the end;
     * that pass is dropped instead of crashing, and the next notify lays the list out again.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("RFLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
