/*
 * Decides on each broadcast whether to start YunshiRemindService for one of two daily reminders.
 * The first is at 11:00 and is started only when user info exists. The second is at 22:mm, where
 * mm is a minute from 0 to 15 that is picked once and then stored. A reminder fires only when the
 * broadcast lands within 60 seconds of its target and more than 12 hours after that reminder last
 * fired. The firing time, in seconds, is then saved under the reminder's key through
 * UserInfoHelper.
 */
package com.velviria.almanac.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.base.service.YunshiRemindService;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.alc.UserInfoHelper;

import java.util.Calendar;
import java.util.Random;

public class YunshiRemindReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {

            Calendar currentTime = Calendar.getInstance();
            Calendar fixRemind = Calendar.getInstance();

            long currentSecond = 0;

            fixRemind.set(Calendar.HOUR_OF_DAY, 11);
            fixRemind.set(Calendar.MINUTE, 0);
            fixRemind.set(Calendar.SECOND, 0);
            // When the 11:00 window matches, the method returns even without user info. The 22:xx
            // check is skipped for that broadcast and no timestamp is saved.
            if(shouldRemind(context, currentTime, fixRemind, "alc_yunshi_remind_mechanism")){
                if(UserInfoHelper.getUserInfo(context) != null){
                    startRemindService(context, "alc_yunshi_remind_mechanism");
                    currentSecond = currentTime.getTimeInMillis() / 1000;
                    UserInfoHelper.putLong(context, "alc_yunshi_remind_mechanism", currentSecond);
                }
                return;
            }

            fixRemind.set(Calendar.HOUR_OF_DAY, 22);
            // The code treats -1 as "not chosen yet". nextInt(16) gives 0 to 15, so the evening
            // reminder falls between 22:00 and 22:15 and keeps that minute once saved.
            if(UserInfoHelper.getInt(context, "alc_yunshi_random_minute") == -1){
                Random random = new Random();
                int randomMinute = random.nextInt(16);
                UserInfoHelper.putInt(context, "alc_yunshi_random_minute", randomMinute);
            }

            fixRemind.set(Calendar.MINUTE, UserInfoHelper.getInt(context, "alc_yunshi_random_minute"));
            fixRemind.set(Calendar.SECOND, 0);
            if (shouldRemind(context, currentTime, fixRemind, "alc_yunshi_remind_fixed")) {
                startRemindService(context, "alc_yunshi_remind_fixed");
                currentSecond = currentTime.getTimeInMillis() / 1000;
                UserInfoHelper.putLong(context, "alc_yunshi_remind_fixed", currentSecond);
            }
        }
    }

    private boolean shouldRemind(Context context, Calendar current, Calendar setting, String type){
        long currentSecond = current.getTimeInMillis() / 1000;
        long settingSecond = setting.getTimeInMillis() / 1000;
        long currentDiff = Math.abs(currentSecond - settingSecond);
        long lastRemindSecond = UserInfoHelper.getLong(context, type);
        // Example: a broadcast at 11:00:40 is 40 s from 11:00:00, which is under 60. If the last
        // reminder was saved the previous day at 11:00:10, the gap is about 86,430 s, which is
        // over 43,200, so it fires.
        return currentDiff < 60 && Math.abs(currentSecond - lastRemindSecond) > 43200;
    }

    /**
     * 开始服务
     * @param context
     */
    private void startRemindService(Context context, String type) {
        // The reminder key doubles as the intent action that YunshiRemindService receives.
        Intent remindIntent = new Intent(type);
        remindIntent.setClass(context, YunshiRemindService.class);
        KeyboardUtil.startService(context, remindIntent);
    }
}
