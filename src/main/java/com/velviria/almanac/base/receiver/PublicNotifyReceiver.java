/*
 * Dispatches broadcasts by action. The desktop-note action forwards its extras to
 * AlcPublicService, and the push-message action goes to handleWeatherPush. Every other action is
 * treated as a date or time change and runs a series of independent checks, each of which may
 * start AlcPublicService with its own "ext_data" command. The service starts sit in their own try
 * blocks, so a failed start does not stop the later checks.
 */
package com.velviria.almanac.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.almanac.base.service.AlcPublicService;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.db.jishi.JishiDao;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils2;
import com.velviria.core.log.AppLogger;

import java.util.Calendar;

/**
 * Desc  处理桌面笔记、推送消息和日期变动等广播
 */
public class PublicNotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("oms.mmc.action.DESKTOP.NOTES.NOTIFY".equals(action)) {
            startPublicService(intent, context);//桌面笔记事件
        } else if ("com.velviria.umpush.msg.coming".equals(action)) {//推送消息处理
            handleWeatherPush(intent, context);
        } else {
            //日期变动走这里
            checkNotifications(context);
        }
    }

    /**
     * 开启public服务
     */
    private void startPublicService(Intent intent, Context context) {
        // Without extras there is nothing to forward, so no service is started.
        if (intent.getExtras() == null) {
            return;
        }
        try {
            Intent start = new Intent(context, AlcPublicService.class);
            // Extras from the broadcast are merged after the command is set, so an incoming
            // "ext_data" extra would replace it.
            start.putExtra("ext_data", "action_desktop_notes_notify_key");
            start.putExtras(intent.getExtras());
            KeyboardUtil.startServiceCompat(context, start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测所有的通知
     */
    private void checkNotifications(Context context) {
        AppLogger.log("DesktopNotify", "push收到日期变动提醒");
        Calendar calendar = Calendar.getInstance();
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);

        //桌面天气
        if ((mHour == 12 && mMinute == 30) || mHour == 22) {
            AlmanacNotifier.pushWeatherAlarms(context);
        }

        //桌面节日提醒
        AppLogger.log("节日弹窗", "是否已经是否可用和弹过->" + PreferenceUtils2.isDesktopNotifyToday(context));
        // Starts the holiday popup only when the setting allows it and PreferenceUtils2 accepts
        // the current hour and minute.
        if (PreferenceUtils2.shouldShowJieriWindow(context)) {
            if (PreferenceUtils2.isHolidayPopupAvailable(context, mHour, mMinute)) {
                try {
                    Intent start = new Intent(context, AlcPublicService.class);
                    start.putExtra("ext_data", "oms.mmc.desktop.notity");
                    KeyboardUtil.startServiceCompat(context, start);
                } catch (Exception e) {
                }
            }
        }

        /*天气更新提醒*/
        if (PreferenceUtils2.shouldPushBadWeather(context, calendar)) {
            try {
                Intent start = new Intent(context, AlcPublicService.class);
                start.putExtra("ext_data", "action_desktop_weather_check_key");
                KeyboardUtil.startServiceCompat(context, start);
            } catch (Exception e) {
            }
        }

        //过时日程重置
        if (JishiDao.hasOverdueSchedule(context)) {
            AppLogger.log("DesktopNotify", "有延时日程");
            try {
                Intent start = new Intent(context, AlcPublicService.class);
                start.putExtra("ext_data", "action_desktop_temp_check_key");
                KeyboardUtil.startServiceCompat(context, start);
            } catch (Exception e) {
            }
        }

        //新用户订阅
        try {
            // The preference check is inside the try block too, so an exception from it is
            // swallowed along with start failures.
            if (PreferenceUtils2.shouldShowNewSubscribe(context)) {
                Intent start = new Intent(context, AlcPublicService.class);
                start.putExtra("ext_data", "action_notify_user_habit_key");
                KeyboardUtil.startServiceCompat(context, start);
            }
        } catch (Exception e) {
        }

        //通过原点运营信息来决定是否显示桌面弹窗
        if (PreferenceUtils2.shouldNotifyOrigin(context)) {
            try {
                Intent start = new Intent(context, AlcPublicService.class);
                start.putExtra("ext_data", "oms.mmc.desktop.notity.by.origin");
                KeyboardUtil.startServiceCompat(context, start);
            } catch (Exception e) {
            }
        }

        //origin为空时的弹窗
        if (PreferenceUtils2.shouldNotifyOriginEmpty(context)) {
            try {
                Intent start = new Intent(context, AlcPublicService.class);
                start.putExtra("ext_data", "oms.mmc.desktop.empty.by.origin");
                KeyboardUtil.startServiceCompat(context, start);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 处理推送的消息
     */
    private void handleWeatherPush(Intent intent, Context context) {
        // Editions flagged by AppEditionUtils ignore pushes entirely, including the tracking
        // event.
        if (AppEditionUtils.shouldIgnorePush(context)) return;

        String act = intent.getStringExtra("action");
        // A missing action is tracked as "other", so the non-empty check below always passes.
        if (TextUtils.isEmpty(act)) act = "other";
        EventTracker.onAppPush(context, act);
        String content = intent.getStringExtra("actioncontent");
        if (!TextUtils.isEmpty(act)) {
            // Only action "110" starts the service, forwarding title, text and action content as
            // ext_data_1 to ext_data_3; other actions are only tracked.
            if ("110".equals(act)) {
                //天气推送
                String title = intent.getStringExtra("titletext");
                String text = intent.getStringExtra("contentext");
                try {
                    Intent start = new Intent(context, AlcPublicService.class);
                    start.putExtra("ext_data", "action_desktop_weather_notify_key");
                    start.putExtra("ext_data_1", title);
                    start.putExtra("ext_data_2", text);
                    start.putExtra("ext_data_3", content);
                    KeyboardUtil.startServiceCompat(context, start);
                } catch (Exception e) {
                }
            }
        }
    }

}
