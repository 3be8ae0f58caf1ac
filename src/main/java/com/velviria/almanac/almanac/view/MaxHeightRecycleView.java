/*
 * Caps a RecyclerView's height at 250dp. onMeasure swaps the parent's height spec for an AT_MOST
 * spec of that size, so the list wraps its items up to the cap and scrolls beyond it.
 */
package com.velviria.almanac.almanac.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.velviria.almanac.util.common.ResourceUtils;

/**
 * 限制高度的RecycleView控件
 */
public class MaxHeightRecycleView extends RecyclerView {
    private Context context;

    public MaxHeightRecycleView(Context context) {
        super(context);
        this.context = context;
    }

    public MaxHeightRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded, so even an EXACTLY height from the parent gives
        // way to the 250dp AT_MOST limit.
        int expandSpec = MeasureSpec.makeMeasureSpec(ResourceUtils.dpToPx(context, 250f), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
