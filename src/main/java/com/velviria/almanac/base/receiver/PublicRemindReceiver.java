/*
 * Relays holiday and solar-term reminder broadcasts. Each broadcast with a non-empty action
 * becomes two explicit service starts carrying that same action string, one for
 * PublicHolidayRemindService and one for LunarRemindService, both launched through
 * KeyboardUtil.startService.
 */
package com.velviria.almanac.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.almanac.base.service.LunarRemindService;
import com.velviria.almanac.base.service.PublicHolidayRemindService;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.util.alc.KeyboardUtil;

import oms.mmc.util.LogUtil;

/**
 * <p/>
 * .广播接收器：本类用于接收节日和节气的广播，然后开启服务！
 */
public class PublicRemindReceiver extends BroadcastReceiver implements CommonData {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            LogUtil.log("[PublicRemindReceiver] receive action=>> " + action);

            // A null intent or an intent with no action starts nothing.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // 开始服务
            Intent jieriIntent = new Intent(action);
            jieriIntent.setClass(context, PublicHolidayRemindService.class);
            KeyboardUtil.startService(context, jieriIntent);

            // Both services are started for every action. Nothing here filters which service a
            // given action is meant for.
            Intent jieqiIntent = new Intent(action);
            jieqiIntent.setClass(context, LunarRemindService.class);
            KeyboardUtil.startService(context, jieqiIntent);
        }
    }

}
