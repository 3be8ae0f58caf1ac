/*
 * Callback for a tap on a carousel child, given the index it got when added.
 */
package com.velviria.almanac.main.view.LoopRotaryView;

import android.view.View;

/** Tap on one item of a {@link LoopRotarySwitchView}; position is the item's index. */
public interface OnRotaryItemClickListener {
    void onItemClick(int position, View view);
}
