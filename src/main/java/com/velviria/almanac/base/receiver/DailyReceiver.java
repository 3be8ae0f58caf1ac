/*
 * Daily receiver that, while the local push setting is on, starts DailyService at most once a day
 * inside the base class's morning window.
 */
package com.velviria.almanac.base.receiver;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velviria.almanac.base.service.DailyService;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.common.PreferenceUtils;

/**
 * Desc  每日提醒广播，启动 {@link DailyService}
 */
public class DailyReceiver extends AlcBaseReceiver {

    @Override protected boolean isEnabled(Context context) {
        return PreferenceUtils.isShowLocalPush(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override protected void handleReceive(Context context, Intent intent) {
        try {
            Intent i = new Intent(context, DailyService.class);
            // Exceptions from starting the service are swallowed; the base class still saves the
            // time, so there is no retry that day.
            KeyboardUtil.startServiceCompat(context, i);
        } catch (Exception e) {
        }
    }
}
