/*
 * Callback given a container view to bind into, either a RecyclerView or a LinearLayout.
 */
package com.velviria.almanac.almanac.cesuan.callback;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

public interface CalcCallback {

    void bind(RecyclerView mainView);

    void bind(LinearLayout layout);
}
