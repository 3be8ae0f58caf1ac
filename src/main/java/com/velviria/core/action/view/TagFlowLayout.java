/*
 * Shows one tag view per adapter item in a FlowLayout and turns clicks into selection changes.
 * refresh rebuilds every view from the adapter and its selected set. Each click flips that
 * position in the adapter's set and updates the view, and only then tells the listeners.
 */
package com.velviria.core.action.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener tagClickListener;
    private OnSelectListener selectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // adapter must not be null; attach lets its notifyDataChanged reach refresh.
        adapter.attach(this);
        refresh();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    void refresh() {
        // Old views are dropped first, so a refresh never duplicates tags.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = getTagView(adapter, i);
            tag.setSelected(adapter.getSelected().contains(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                }
            });
            addView(tag);
        }
    }

    /**
     * Captures the wildcard type as T so getItem's result matches getView's parameter.
     */
    private <T> View getTagView(TagAdapter<T> tagAdapter, int position) {
        return tagAdapter.getView(this, position, tagAdapter.getItem(position));
    }

    private void toggle(View tag, int position) {
        Set<Integer> selected = adapter.getSelected();
        // remove returns false when the position was not selected, so one call flips it either
        // way.
        if (!selected.remove(position)) {
            selected.add(position);
        }
        tag.setSelected(selected.contains(position));
        if (selectListener != null) {
            // The listener gets a copy, so changing it leaves the adapter's selection alone.
            selectListener.onSelected(new HashSet<>(selected));
        }
        if (tagClickListener != null) {
            tagClickListener.onTagClick(tag, position, this);
        }
    }
}
