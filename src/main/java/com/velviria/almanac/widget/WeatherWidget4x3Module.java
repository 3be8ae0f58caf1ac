/*
 * Registers an ActivityClassProvider under the ARouter path /widget/module/main whose target class
 * is AlcWidgetWeather4x3; its init method does nothing.
 */
package com.velviria.almanac.widget;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.modelnterface.module.activity.ActivityClassProvider;

@Route(path = "/widget/module/main")
public class WeatherWidget4x3Module implements ActivityClassProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public Class<?> getTargetClass() {
        return AlcWidgetWeather4x3.class;
    }
}
