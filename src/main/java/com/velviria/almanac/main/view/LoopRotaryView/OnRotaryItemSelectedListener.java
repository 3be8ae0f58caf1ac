/*
 * Callback fired after every turn with the new front index and view.
 */
package com.velviria.almanac.main.view.LoopRotaryView;

import android.view.View;

/** The item now in front of a {@link LoopRotarySwitchView}. */
public interface OnRotaryItemSelectedListener {
    void onItemSelected(int position, View view);
}
