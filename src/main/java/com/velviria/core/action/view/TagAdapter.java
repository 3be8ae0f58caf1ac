/*
 * Supplies the tag views and item data for TagFlowLayout and owns the set of selected positions.
 * The layout attaches itself in setAdapter, reads this set whenever it rebuilds, and changes it in
 * place on each click, so getSelected hands out the live set rather than a copy.
 */
package com.velviria.core.action.view;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> data;
    private final Set<Integer> selected = new HashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        // Null data counts as empty, so refresh never calls getItem on it.
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Adds the positions to the selection; shown after notifyDataChanged. */
    public void setSelected(int... positions) {
        // Positions are not checked against getCount, and an out-of-range one marks no tag;
        // duplicates add nothing.
        for (int position : positions) {
            selected.add(position);
        }
    }

    /** Replaces the selection with a copy of the set and shows it. */
    public void setSelectedList(Set<Integer> positions) {
        selected.clear();
        if (positions != null) {
            selected.addAll(positions);
        }
        notifyDataChanged();
    }

    Set<Integer> getSelected() {
        return selected;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    /** Rebuilds the tag views from the data and the selection. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.refresh();
        }
    }
}
