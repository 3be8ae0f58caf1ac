/*
 * Checks stored date reminders and posts a notification for each one that falls in the current
 * minute. The run starts by loading the cached reminder list and passing each entry through
 * dealRemind, which looks up the matching note, brings a stale alert time forward, fires the
 * notification and computes the next alert time. Every note whose alert time changed is collected
 * in updatedMaps and saved in one batch at the end, followed by an event post. Separately, a new
 * user who has not yet been shown remote content may get one ad-backed page, opened only under
 * time-window, hour and screen-off conditions.
 */
package com.velviria.almanac.base.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.api.AdTaskManager;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.calendar2.NoteDataProvider;
import com.velviria.almanac.home.HomeNavigator;
import com.velviria.almanac.modelnterface.constant.CommonData.YueLiEnum.DateType;
import com.velviria.almanac.modelnterface.constant.CommonData.YueLiEnum.NoteStatus;
import com.velviria.almanac.modelnterface.constant.CommonData.YueLiEnum.NoteType;
import com.velviria.almanac.modelnterface.constant.CommonData.YueLiEnum.RemindType;
import com.velviria.almanac.modelnterface.constant.CommonData.YueLiEnum.RepeatType;
import com.velviria.almanac.modelnterface.module.comment.SelectionTag;
import com.velviria.almanac.modelnterface.module.comment.remind.RemindBean;
import com.velviria.almanac.modelnterface.module.comment.remind.RemindCache;
import com.velviria.almanac.modelnterface.module.comment.remind.RemindWrapper;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.RandomUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日期提醒服务
 */
public class DateRemindService extends AlcBaseIntentService {

    public DateRemindService() {
        super(DateRemindService.class.getSimpleName());
    }

    /**
     * Notes changed during the current run; filled by dealRemind and saved by processRemindList,
     * so it must be cleared at the start of each run or notes from a previous run would be saved
     * again.
     */
    private List<JishiMap> updatedMaps = new ArrayList<>();

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reset before any reminder is processed so only this run's changes are persisted.
        updatedMaps.clear();
        final Context context = getBaseContext();
        if (intent != null) {
            log(intent.getAction());
        }
        RemindWrapper remindWrapper = RemindCache.loadRemindList(context);
        // Both flags are read before processing the reminders, and are used only for the new-user
        // check after it.
        boolean isNewUser = PreferenceUtils.isNewUser(context);
        boolean isNewUserShow = PreferenceUtils.isNewUserShow(context);

        if (remindWrapper.isValid()) {
            log("开始处理提醒");
            processRemindList(context, remindWrapper);
        } else {
            log("没有提醒");
        }

        if (isNewUser && !isNewUserShow) {
            fetchRemoteRemind(context);
        }
    }

    /**
     * Runs at most once per user: the shown flag is set before the remote load, so a failed or
     * empty load does not retry. All three gates must pass: at least seven days since the last
     * guide visit, the current hour equals the stored show hour, and the screen is off.
     */
    private void fetchRemoteRemind(final Context context) {
        long lastVisitTime = PreferenceUtils.getNewGuideLastVisit(context);
        if (System.currentTimeMillis() - lastVisitTime < 7 * 24 * 60 * 60 * 1000L) {
            return;
        }

        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (nowHour != PreferenceUtils.getNewUserShowTime(context)) {
            return;
        }

        boolean isScreenOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        log("锁屏？" + isScreenOn);
        if (!isScreenOn) {
            // Marked as shown before the request is made, so a later run never repeats it even if
            // this load fails.
            PreferenceUtils.setNewUserShow(context, true);
            AdTaskManager.getInstance().loadAds(context, getClass().getSimpleName(), new HttpCallback<String>() {
                @Override
                public void onSuccess(final String s) {
                    super.onSuccess(s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        saveNewUserData(context, jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(HttpError error) {
                    super.onError(error);
                }
            });
        }
    }

    /**
     * Reads the first element of "newuser_save" as a JSON string and opens the home tab with it
     * only while it is active. Missing fields default to status 1 and times 0, so an entry without
     * end_at fails the end check and nothing opens. A missing array throws JSONException, which
     * the caller catches.
     */
    private void saveNewUserData(Context context, JSONObject jsonObject) throws JSONException {
        JSONArray array = jsonObject.getJSONArray("newuser_save");
        if (array != null && array.length() > 0) {
            JSONObject data = new JSONObject(array.getString(0));

            int status = data.optInt("status", 1);
            long startTime = data.optLong("start_at", 0);
            long endTime = data.optLong("end_at", 0);

            // start_at / end_at are in seconds
            long now = System.currentTimeMillis() / 1000L;
            if (status == 1 && startTime <= now && endTime >= now) {
                HomeNavigator.openHomeTabWithDetail(context, data.toString());
            }
        }
    }

    /**
     * 处理提醒数据
     *
     * @param remindWrapper 提醒内容
     */
    private void processRemindList(Context context, RemindWrapper remindWrapper) {
        // Epoch seconds, the same unit as the reminder and note times compared in dealRemind.
        long now = System.currentTimeMillis() / 1000L;
        for (RemindBean remindBean : remindWrapper.list) {
            dealRemind(context, remindBean, now);
        }

        // Saving and the event post happen only if at least one reminder fired in this run.
        if (updatedMaps != null && updatedMaps.size() != 0) {
            log("提醒数据有变, 更新!");
            NoteDataProvider.saveNotes(updatedMaps);
            EventBusConfig.getEventBus().post(new SelectionTag(NoteType.RICHENG.ordinal(), 3, null));
        }
    }

    /**
     * Decides whether one reminder fires now. The cached time and nowTime are in seconds and are
     * converted to milliseconds for the minute comparison. If the alert time is already past, the
     * note's time is first moved forward by resetAlertTime. The reminder fires only when the
     * resulting time lies in the same minute as now; otherwise nothing changes. After firing, the
     * next alert time is computed from the repeat type and stored back in seconds, with
     * lastAlertTime set to now.
     */
    private void dealRemind(Context context, RemindBean remindBean, long nowTime) {
        long alertTime = remindBean.time;
        String keyId = remindBean.id;
        // A zero time or a missing id cannot be matched to a note, so the entry is skipped.
        if (0 == alertTime || null == keyId) {
            log("dealRemind return");
            return;
        }
        RepeatType repeatType = remindBean.repeatType;

        long _alertTime = alertTime * 1000;
        long nowTime2 = nowTime * 1000;
        log("当前时间：" + DateUtils.formatDateTime(nowTime2));

        JishiMap jishiMap = (JishiMap) NoteDataProvider.getNoteByKey(keyId);
        final long newTime;
        // Compared in seconds; a past alert is moved forward before the minute check so repeating
        // reminders can still fire.
        if (nowTime > alertTime) {
            // resetAlertTime
            jishiMap = resetAlertTime(jishiMap);
            newTime = jishiMap.getAlertTime() * 1000;
            log("重置后的时间：" + DateUtils.formatDateTime(newTime));
        } else {
            newTime = _alertTime;
        }

        // Only a match to the minute fires, so a run outside that minute leaves the note untouched
        // for a later run.
        if (DateUtils.isSameMinute(nowTime2, newTime)) {
            log("符合有提醒条件:" + jishiMap.getContent());
            dispatchRemind(context, jishiMap);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(newTime);
            if (repeatType == RepeatType.DAY) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            } else if (repeatType == RepeatType.WEEK) {
                // Adding one WEEK_OF_MONTH moves the date forward exactly seven days.
                calendar.add(Calendar.WEEK_OF_MONTH, 1);
            } else if (repeatType == RepeatType.MONTH) {
                // computeNextRepeatTime returns seconds, hence the * 1000; the time of day is kept.
                Calendar next = Calendar.getInstance();
                next.setTimeInMillis(computeNextRepeatTime(jishiMap, repeatType, newTime) * 1000L);
                // Only the date is copied from the computed time, so the alert keeps its original
                // hour and minute.
                calendar.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
            } else if (repeatType == RepeatType.YEAR) {
                // Non-solar yearly reminders follow the lunar date; solar ones simply add one
                // calendar year.
                if (DateType.SOLAR.ordinal() != jishiMap.getTimeType()) {
                    Calendar next = Calendar.getInstance();
                    next.setTimeInMillis(computeNextRepeatTime(jishiMap, repeatType, newTime) * 1000L);
                    calendar.set(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
                } else {
                    calendar.add(Calendar.YEAR, 1);
                }
            } else if (repeatType == RepeatType.ONES) {
                // A one-time reminder is marked complete and keeps its time, so it is not treated
                // as pending again.
                jishiMap.setStatus(NoteStatus.COMPLETE.ordinal());
                calendar.setTimeInMillis(newTime);
            }
            if (jishiMap != null) {
                log("提醒类型：" + jishiMap.getType() + " 下次提醒时间为：" + DateUtils.formatBracketed(calendar));
                jishiMap.setAlertTime(calendar.getTimeInMillis() / 1000L);
                // Recorded in seconds; the DAY branch of resetAlertTime compares against this to
                // tell whether the reminder already fired on its current day.
                jishiMap.setLastAlertTime(nowTime);
                updatedMaps.add(jishiMap);
            }
        } else {
            log("提醒时间不符合:" + jishiMap.getCId() + " 提醒时间：" + DateUtils.formatTime(jishiMap.getAlertTime(), "yyyy-MM-dd HH:mm"));
        }
    }

    /**
     * Moves a past alert time forward according to the note's repeat type, keeping the time of
     * day, and writes it back into the note in seconds. Weekly reminders advance whole weeks while
     * at least seven days remain, e.g. 20 days overdue becomes 6 days overdue after two steps.
     * Daily reminders jump to today only if the alert day differs from the last fired day. Monthly
     * reminders take the current year and month, and yearly ones the current year. One-time
     * reminders are returned unchanged.
     */
    private JishiMap resetAlertTime(JishiMap jishiMap) {
        int repeatType = jishiMap.getRepeatType();
        Calendar jishiTime = Calendar.getInstance();
        jishiTime.setTimeInMillis(jishiMap.getAlertTime() * 1000L);
        Calendar nowTime = Calendar.getInstance();
        if (repeatType == RepeatType.ONES.ordinal()) {
            return jishiMap;
        } else if (repeatType == RepeatType.WEEK.ordinal()) {
            // 每周, 按整周前移到最近一次不晚于当前的提醒时间
            while (nowTime.getTimeInMillis() - jishiTime.getTimeInMillis() >= 7 * 24 * 60 * 60 * 1000L) {
                jishiTime.add(Calendar.WEEK_OF_MONTH, 1);
            }

            // 更新新的提醒时间到极视中
            jishiMap.setAlertTime(jishiTime.getTimeInMillis() / 1000);
        } else if (repeatType == RepeatType.DAY.ordinal()) {
            // 每天, 如果过去至少 1天, 那么直接变成今天即可
            long lastAlertTime = jishiMap.getLastAlertTime();
            Calendar lastTime = Calendar.getInstance();
            lastTime.setTimeInMillis(lastAlertTime * 1000L);

            if (!DateUtils.isSameDay(jishiTime, lastTime)) {
                jishiTime.set(Calendar.YEAR, nowTime.get(Calendar.YEAR));
                jishiTime.set(Calendar.MONTH, nowTime.get(Calendar.MONTH));
                jishiTime.set(Calendar.DAY_OF_MONTH, nowTime.get(Calendar.DAY_OF_MONTH));

                // 更新新的提醒时间到极视中
                jishiMap.setAlertTime(jishiTime.getTimeInMillis() / 1000);
            }
        } else if (repeatType == RepeatType.MONTH.ordinal()) {
            jishiTime.set(Calendar.YEAR, nowTime.get(Calendar.YEAR));
            jishiTime.set(Calendar.MONTH, nowTime.get(Calendar.MONTH));

            // 更新新的提醒时间到极视中
            jishiMap.setAlertTime(jishiTime.getTimeInMillis() / 1000);
        } else if (repeatType == RepeatType.YEAR.ordinal()) {
            jishiTime.set(Calendar.YEAR, nowTime.get(Calendar.YEAR));

            // 更新新的提醒时间到极视中
            jishiMap.setAlertTime(jishiTime.getTimeInMillis() / 1000);
        }
        return jishiMap;
    }

    /**
     * Returns the next repeat date in epoch seconds from nowTime given in milliseconds, or 0 when
     * no case applies, such as a solar yearly repeat. For lunar notes the date is converted to
     * lunar, one lunar month or year is added, and it is converted back with the same lunar day.
     * For example, lunar month 12, day 8 of year Y becomes month 1, day 8 of Y+1. Solar monthly
     * repeats add one calendar month.
     */
    private long computeNextRepeatTime(JishiMap jishiMap, RepeatType repeatType, long nowTime) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.clear();
        nowCalendar.setTimeInMillis(nowTime);

        if (DateType.SOLAR.ordinal() != jishiMap.getTimeType()) {
            Lunar lunar = LunarCalendar.solarToLunar(nowCalendar);
            int year = lunar.getLunarYear();
            int month = lunar.getLunarMonth();
            // Lunar month values above 12 are folded back by subtracting 12 before stepping.
            if (month > 12) month -= 12;
            if (repeatType == RepeatType.MONTH) {
                if (month == 12) {
                    year++;
                    month = 1;
                } else {
                    month++;
                }
                Calendar time = LunarCalendar.lunarToSolar(year, month, lunar.getLunarDay());
                return time.getTimeInMillis() / 1000L;

            } else if (repeatType == RepeatType.YEAR) {
                year++;
                return LunarCalendar.lunarToSolar(year, month, lunar.getLunarDay()).getTimeInMillis() / 1000L;
            }
        } else {
            if (repeatType == RepeatType.MONTH) {
                nowCalendar.add(Calendar.MONTH, 1);
                return nowCalendar.getTimeInMillis() / 1000L;
            }

        }
        return 0;
    }

    /**
     * 二次分发提醒,针对不同的类型
     */
    private void dispatchRemind(Context context, JishiMap jishiMap) {
        // Routes by note type; types other than these three produce no notification.
        NoteType noteType = NoteType.valueOf(jishiMap.getType());
        if (noteType == NoteType.BIRTH) {
            notifyBirth(context, jishiMap);
        } else if (noteType == NoteType.RICHENG) {
            notifyNote(context, jishiMap);
        } else if (noteType == NoteType.DINGYUE) {
            notifySubscribe(context, jishiMap);
        }
    }

    private Intent buildIntent(Context context, NoteType noteType, JishiMap jishiMap) {
        Intent intent = NoteDataProvider.createNoteIntent(context, noteType);
        // NEW_TASK is needed because the activity is started from a service context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(jishiMap.getStartTime() * 1000L);

        intent.putExtra("ext_data_1", jishiMap);
        intent.putExtra("ext_data_2", jishiMap.getStartTime());

        boolean show_old = jishiMap.getType() == 2;
        intent.putExtra("ext_data_3", true);
        // ext_data_3 is always true; ext_data_4 is true only for notes of type 2.
        intent.putExtra("ext_data_4", show_old);
        return intent;
    }

    private static void log(Object msg) {
    }

    private void notifySubscribe(Context context, JishiMap jishiMap) {
    }

    private void notifyBirth(Context context, JishiMap jishiMap) {
        // Uses the "today" text for reminders of type O_MIN, and otherwise a text giving days left
        // and the start month and day. The day count is whole days between alert and start, both
        // in seconds: a start 3 days and 5 hours after the alert gives d = 3.
        RemindType remindType = RemindType.valueOf(jishiMap.getAlertType());

        String todaystr = context.getResources().getString(R.string.alc_yueli_birth_notify_today_text, jishiMap.getContent());
        String content = todaystr;
        if (RemindType.O_MIN.ordinal() != remindType.ordinal()) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTimeInMillis(jishiMap.getStartTime() * 1000L);


            int d = (int) ((jishiMap.getStartTime() - jishiMap.getAlertTime()) / (60 * 60 * 24));
            content = context.getResources().getString(R.string.alc_yueli_birth_notify_text, jishiMap.getContent(),
                    String.valueOf(d), String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        String title = getString(R.string.alc_yueli_birth_remind_title);
        Intent intent = buildIntent(context, NoteType.BIRTH, jishiMap);
        // Notifications with the same id replace each other, so the id mixes start time, type and
        // a random value.
        int id = (int) jishiMap.getStartTime() + jishiMap.getType() + RandomUtil.randomInt(100);
        showNotification(context, intent, id, title, content, jishiMap);
    }

    private void notifyNote(final Context context, JishiMap jishiMap) {
        Intent intent = buildIntent(context, NoteType.RICHENG, jishiMap);
        String title = context.getString(R.string.alc_note_add_richeng);
        // Uses the note id, so a new reminder for the same note replaces its previous
        // notification.
        showNotification(context, intent, jishiMap.getId(), title, jishiMap.getContent(), jishiMap);
    }

    private void showNotification(Context context, Intent intent, int intId, String title, String content, final JishiMap jishiMap) {
        JishiMap jishi = (JishiMap) intent.getSerializableExtra("ext_data_1");
        if (jishi != null) {
            log("notify jishi = " + jishi.toString());
        }
        final int id = intId;

        // The notification id doubles as the request code, so each id keeps its own PendingIntent
        // and FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent notificationIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String noticeTicker = content;
        Notification notification = AlmanacNotifier.buildNotification(getBaseContext(), title, noticeTicker, R.drawable.alc_samll_icon_remind);
        notification.contentIntent = notificationIntent;
        notification.icon = R.drawable.almanac_ic_launcher;

        NotificationManagerCompat.from(context).notify(id, notification);

        // 广播日期提醒
        Intent intentBroadcast = new Intent();
        intentBroadcast.putExtras(intent.getExtras());
        intentBroadcast.setAction("oms.mmc.action.DESKTOP.NOTES.NOTIFY");
        intentBroadcast.setPackage(context.getPackageName());
        context.sendBroadcast(intentBroadcast);
    }

}
