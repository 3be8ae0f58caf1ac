/*
 * Declares an ARouter service for opening the almanac screens, either at the default page or at a
 * given Calendar date, and for exposing its top-level and second-level activity classes.
 */
package com.velviria.almanac.modelnterface.module.almanac.api;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Calendar;

public interface AlmanacActivityProvider extends IProvider {
    /**
     * 打开老黄历
     */
    void openPage(Activity context, boolean cleanTop);

    /**
     * 打开老黄历的指定日期
     *
     * @param data    需要打开的日期
     */
    void openDate(Activity context, Calendar data);

    /**
     * 老黄历顶级的activity
     */
    Class<?> getPrimaryClass();

    /**
     * 老黄历二级的activity
     */
    Class<?> getSecondaryClass();
}
