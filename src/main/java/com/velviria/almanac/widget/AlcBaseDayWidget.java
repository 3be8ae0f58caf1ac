/*
 * Allows a widget refresh only on the first update broadcast of each day, or after the app
 * language changes, tracked separately for each widget class.
 */
package com.velviria.almanac.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.PreferenceUtils2;
import com.velviria.almanac.util.date.DateUtils;

import oms.mmc.util.LogUtil;

/**
 * 功能说明: 每天刷新的小组件的公共处理
 */
public abstract class AlcBaseDayWidget extends AlcBaseWidget {


    /**
     * 日历类的小组件每天触发一次更新
     *
     * @param context 上下文
     * @param intent  Intent
     * @return 是否应该更新
     */
    @Override
    protected boolean shouldUpdate(Context context, Intent intent) {
        SharedPreferences weatherShare = PreferenceUtils2.getSharedPreferences(context, "widget_day");
        String suffix = getClass().getSimpleName();//直接得到对应的 .class ，目的让每个小组件能区分开
        LogUtil.e("[widget] suffix= " + suffix);
        // The class-name suffix keeps each subclass's stored time and language apart.
        String keyLocationLngLat = "alc_last_time_" + suffix;
        String keyLocationLan = "alc_last_lan_" + suffix;
        long lastTime = weatherShare.getLong(keyLocationLngLat, 0L);//上次的时间
        // Defaulting to the current language means a missing entry never counts as a language
        // change; a missing time of 0 still forces the first update.
        int lastLan = weatherShare.getInt(keyLocationLan, AlcConfig.getLanguage(context));//上次语言
        int nowLan = AlcConfig.getLanguage(context);// 即时语言

        long nowTime = System.currentTimeMillis();//当前时间
        if (0L == lastTime || !DateUtils.isSameDay(lastTime, nowTime) || lastLan != nowLan) {// 是否是同一天,是否是同种语言
            // The new state is saved before true is returned, so a failed refresh is not retried
            // until the next day or the next language change.
            SharedPreferences.Editor edit = weatherShare.edit();
            edit.putInt(keyLocationLan, nowLan);
            edit.putLong(keyLocationLngLat, nowTime);
            edit.commit();
            return true;
        } else {
            return false;
        }
    }

}
