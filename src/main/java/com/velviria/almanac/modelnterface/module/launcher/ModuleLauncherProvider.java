/*
 * ARouter service contract for a launchable module: start it, optionally with a noCheckLogin flag,
 * and report its activity class, title and description.
 */
package com.velviria.almanac.modelnterface.module.launcher;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ModuleLauncherProvider extends IProvider {
    void launch(Context context);

    void launchWithFlag(Context context, boolean noCheckLogin);

    Class getActivityClass();

    String getTitle(Context context);

    String getDescription(Context context);
}
