// Stand-in for SmartRefreshLayout 1.x (not served): common part of refresh headers and footers.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    @NonNull
    View getView();

    void setPrimaryColors(@ColorInt int... colors);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /** Returns how long (ms) the finished state stays shown before the layout springs back. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
