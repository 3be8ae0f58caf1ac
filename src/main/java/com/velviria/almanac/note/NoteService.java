/*
 * Serves calendar note data to the rest of the app through CalendarNoteProvider, registered with
 * ARouter at /note/service/main. init must run first, because the range, key and save methods pass
 * the stored context to JishiDBUtils. For a chosen day, getNotesOnDate loads upcoming reminders
 * for today or later and completed history for earlier days, building at most three
 * CalendarCardKind cards. Before upcoming cards are built, each overdue repeating alert is rolled
 * forward with advanceAlertTime and written to both the note database and the sync table.
 * getNotesInMonth builds up to three holiday and solar-term cards.
 */
package com.velviria.almanac.note;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.bean.CalendarCardBean;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.note.CalendarNoteProvider;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.note.util.HolidayJieqiHelper;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteRemindHelper;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Route(path = "/note/service/main")
public class NoteService implements CalendarNoteProvider {

    /**
     * Set only by init. The three database methods pass it to JishiDBUtils, so calling any of them
     * before init passes null.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public Fragment createFragment(Object... args) {
        // args are ignored; each call returns a new fragment.
        return NoteMainFragment.newInstance();
    }

    @Override
    public List<?> getNotesInRange(int start, int end) {
        return JishiDBUtils.getInstance(context).getJishisOfMonth(start, end);
    }

    @Override
    public Object getNoteByKey(String cId) {
        return JishiDBUtils.getInstance(context).getJishiByCId(cId);
    }

    @Override
    public void saveNotes(List<? extends Serializable> list) {
        // Callers must pass JishiMap elements, because the list is cast to List<JishiMap> before
        // the batch status update.
        JishiDBUtils.getInstance(context).batchUpdateStatus((List<JishiMap>) list);
    }

    @Override
    public Intent createNoteIntent(Context context, CommonData.YueLiEnum.NoteType type) {
        return NoteRemindHelper.getIntentForNoteType(context, type);
    }

    @Override
    public Object getNoteInfo(Context context) {
        return HolidayJieqiHelper.getNearestJieriJieqi(context);
    }

    @Override
    public <T extends Serializable> List<T> getNotesOnDate(Context context, Calendar calendar) {
        // A null day yields null rather than an empty list, so callers must check for it.
        if (calendar == null) {
            return null;
        }
        //1.依据时间大小来判断取“提醒”还是“待办”的数据
        Calendar thisCalendar = Calendar.getInstance();
        // Today counts as upcoming even if the chosen time of day is earlier than now. Only
        // strictly earlier days load completed history.
        if (calendar.getTimeInMillis() >= thisCalendar.getTimeInMillis() || DateUtils.isToday(calendar)) {
            return loadUpcomingCards(context, calendar);
        }
        return loadRemindCards(context, calendar);
    }

    @Override
    public <T extends Serializable> List<T> getNotesInMonth(Context context, Calendar calendar) {
        // getTimestamp is multiplied by 1000 below, so it is in seconds. The loop stops at three
        // matches or at the end of the list.
        List<JieriJieqi> list = HolidayJieqiHelper.getUpcomingJieriJieqi(context, null);
        if (list == null) {
            return new ArrayList<>();
        }

        List<T> retList = new ArrayList<>();
        for (int i = 0; retList.size() < 3 && i < list.size(); i++) {
            JieriJieqi jj = list.get(i);
            // Keeps entries on the chosen day or later. For example, with the calendar at noon on
            // the 10th, an entry at 00:00 on the 10th has smaller millis but still passes the
            // same-day check.
            if (DateUtils.isSameDay(calendar.getTimeInMillis(), jj.getTimestamp() * 1000L)
                    || calendar.getTimeInMillis() <= jj.getTimestamp() * 1000L) {
                CalendarCardBean.CalendarCardKind kind = new CalendarCardBean.CalendarCardKind();
                kind.setContent(jj.getName());
                kind.setTime(jj.getAlertTime());
                // The card label counts from the chosen day to the entry's day.
                kind.setTimeStr(describeDaysUntil(jj.getTimestamp() * 1000L, calendar.getTimeInMillis()));
                kind.setData(jj);
                // "dates" marks holiday and solar-term cards; reminder cards use "remind".
                kind.setType("dates");
                retList.add((T) kind);
            }
        }
        return retList;
    }

    /**
     * Scans completed history for alerts on the chosen day and keeps at most three. An entry later
     * than the day is skipped. The first entry earlier than the day ends the scan, so nothing
     * after it is examined. The method returns null when the history is null or empty, and an
     * empty list when history exists but nothing matches.
     */
    private <T extends Serializable> List<T> loadRemindCards(Context context, Calendar calendar) {
        JishiDBUtils jishiDBUtils = JishiDBUtils.getInstance(context);
        List<JishiMap> tmpJishiList = jishiDBUtils.getCompletedRichengHistory();
        if (tmpJishiList != null && tmpJishiList.size() > 0) {
            List<CalendarCardBean.CalendarCardKind> kList = new ArrayList<>();
            for (JishiMap jishiMap : tmpJishiList) {
                if (DateUtils.isSameDay(jishiMap.getAlertTime() * 1000, calendar.getTimeInMillis())) {
                    CalendarCardBean.CalendarCardKind kind = new CalendarCardBean.CalendarCardKind();
                    kind.setContent(jishiMap.getContent());
                    kind.setTime(jishiMap.getAlertTime());
                    kind.setTimeStr(DateUtils.formatTime(kind.getTime(), "HH:mm"));
                    kind.setData(jishiMap);
                    kind.setBrith(jishiMap.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal());
                    kind.setType("remind");
                    kList.add(kind);
                    // Until three cards exist the loop continues. After the third, the break below
                    // ends the scan.
                    if (kList.size() < 3) {
                        continue;
                    }
                } else if (calendar.getTimeInMillis() <= jishiMap.getAlertTime() * 1000) {
                    continue;
                }
                break;
            }
            return (List<T>) kList;
        }
        return null;
    }

    /**
     * Never returns null: an empty or null reload gives an empty list. Each undone alert whose
     * time has already passed is first advanced and saved to the note table and the sync table.
     * Cards are then gathered in order: entries before the day are skipped, the first entry after
     * the day ends the loop, and at most three same-day entries are kept.
     */
    @NonNull
    private <T extends Serializable> List<T> loadUpcomingCards(Context context, Calendar calendar) {
        //加载下次提醒
        JishiDBUtils jishiDBUtils = JishiDBUtils.getInstance(context);
        List<JishiMap> jishiList = jishiDBUtils.getUndoRichengJishis();

        //先更新过期一次就不用再刷了
        boolean updated = false;
        // Converted to seconds so it can be compared directly with getAlertTime.
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        for (JishiMap jishiMap : jishiList) {
            if (now > jishiMap.getAlertTime()) {
                JishiMap tmpJishiMap = advanceAlertTime(jishiMap);
                jishiDBUtils.updateJishi(tmpJishiMap);
                // 更新同步信息
                NoteSyncDao.getInstance(context).updateMap(tmpJishiMap);
                updated = true;
            }
        }
        if (updated) {
            // Reloads only when at least one alert moved, so the cards show the new times.
            jishiList.clear();
            jishiList = jishiDBUtils.getUndoRichengJishis();
        }
        if (jishiList != null && jishiList.size() != 0) {
            List<CalendarCardBean.CalendarCardKind> kList = new ArrayList<>();
            for (int i = 0; i < jishiList.size(); i++) {
                if (kList.size() < 3) {
                    JishiMap jishiMap = jishiList.get(i);
                    if (DateUtils.isSameDay(jishiMap.getAlertTime() * 1000, calendar.getTimeInMillis())) {
                        CalendarCardBean.CalendarCardKind kind = new CalendarCardBean.CalendarCardKind();
                        kind.setContent(jishiMap.getContent());
                        kind.setTime(jishiMap.getAlertTime());
                        kind.setTimeStr(DateUtils.formatTime(kind.getTime(), "HH:mm"));
                        kind.setData(jishiMap);
                        kind.setBrith(jishiMap.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal());
                        kind.setType("remind");
                        kList.add(kind);
                    } else {
                        // Once an alert lies past the chosen day, later entries are not checked.
                        if (jishiMap.getAlertTime() * 1000 > calendar.getTimeInMillis()) {
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
            return (List<T>) kList;
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * A same calendar day gives the "today" string. A getDaysBetween result of 0 on different days
     * gives "tomorrow". Any other count is put into the day-count format.
     */
    private String describeDaysUntil(long end, long start) {
        if (DateUtils.isSameDay(end, start)) {
            return ResourceUtils.getString(R.string.almanac_yueli_today);
        }
        long days = DateUtils.getDaysBetween(end, start);
        if (days == 0) {
            return ResourceUtils.getString(R.string.alc_weth_detail_tomorrow);
        } else {
            return ResourceUtils.getFormattedString(R.string.alc_yueli_jieri_days, days);
        }
    }

    /**
     * Changes the given note in place and returns the same object. Examples: a DAY alert at 08:00,
     * checked after 08:00, becomes tomorrow at 08:00. A MONTH alert on the 15th, checked in March
     * after the 15th, becomes April 15. A YEAR alert on June 1, checked after June 1, becomes June 1
     * of next year. An unrecognised repeat type keeps its time.
     */
    public JishiMap advanceAlertTime(JishiMap jishiMap) {
        Calendar now = Calendar.getInstance();
        // The alert is stored in seconds and turned into millis for Calendar.
        long alertTime = jishiMap.getAlertTime() * 1000;
        int repeatType = jishiMap.getRepeatType();

        Calendar alertCalendar = Calendar.getInstance();
        alertCalendar.setTimeInMillis(alertTime);
        // Keeps the time of day and moves the date to today. If that moment is not after now, one
        // day is added.
        if (repeatType == CommonData.YueLiEnum.RepeatType.DAY.ordinal()) {
            alertCalendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
            alertCalendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
            alertCalendar.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
            if (!alertCalendar.after(now)) {
                alertCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else if (repeatType == CommonData.YueLiEnum.RepeatType.WEEK.ordinal()) {
            // Keeps the original weekday and time, adding whole weeks until the next occurrence.
            while (!alertCalendar.after(now)) {
                alertCalendar.add(Calendar.WEEK_OF_YEAR, 1);
            }
        } else if (repeatType == CommonData.YueLiEnum.RepeatType.MONTH.ordinal()) {
            // Keeps the day of month and time of day. Calendar's default lenient mode rolls a day
            // missing from the current month forward; for example, the 31st set into April becomes
            // May 1.
            alertCalendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
            alertCalendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
            if (!alertCalendar.after(now)) {
                alertCalendar.add(Calendar.MONTH, 1);
            }
        } else if (repeatType == CommonData.YueLiEnum.RepeatType.YEAR.ordinal()) {
            // Keeps month, day and time. For example, Feb 29 set into a non-leap year becomes Mar
            // 1 under lenient Calendar.
            alertCalendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
            if (!alertCalendar.after(now)) {
                alertCalendar.add(Calendar.YEAR, 1);
            }
        } else if (repeatType == CommonData.YueLiEnum.RepeatType.ONES.ordinal()) {
            // 如果是仅一次, 则认为该提醒已经过期, 但是没有点“完成”
            jishiMap.setStatus(CommonData.YueLiEnum.NoteStatus.COMPLETE.ordinal());
        }
        // The division truncates millis back to whole seconds, and the object passed in is changed
        // in place.
        jishiMap.setAlertTime(alertCalendar.getTimeInMillis() / 1000);
        return jishiMap;
    }
}
