/*
 * Supplies a list row made of one blank full-width View, sized once at construction from the
 * screen height.
 */
package com.velviria.almanac.almanac.zeri.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.system.SystemInfo;

import oms.mmc.binder.SimpleItemBinder;

public class SpacerHolder extends SimpleItemBinder {

    public SpacerHolder(Context context) {
        super(createSpacerView(context));
    }

    private static View createSpacerView(Context context) {
        int screenHeight = SystemInfo.getScreenSize(context)[1];
        // Height is the screen height minus 80dp, the action bar and the status bar. For example,
        // 1920 px minus 240 px for 80dp, 168 for the bar and 72 for the status bar gives 1440 px.
        int spacerHeight = (int) (screenHeight - ResourceUtils.dpToPx(context, 80.0F) - SystemInfo.getActionBarHeight(context)) - SystemInfo.getStatusBarHeight(context);
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacerHeight));
        return view;
    }
}
