/*
 * Checks DateRemindService's minute handling against the real clock. Entries are written to the
 * notes database the way the add form would write them. The service's onHandleIntent is then
 * called with a time-tick intent, and the titles and texts of all posted notifications are
 * compared as one list. One case saves two one-time entries starting in ten minutes, and only the
 * one with a ten-minute offset may fire. The other saves a weekly entry dated exactly one week
 * ago, which must fire now.
 */
package com.velviria.almanac.base.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteRemindHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * On the minute tick the reminder service posts a schedule entry whose start less its
 * reminder offset falls in this minute, and not one that reminds at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class DateRemindServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        // the notes database must belong to this test's application, as the service reads it
        ReflectionHelpers.setStaticField(JishiDBUtils.class, "INSTANCE", null);
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
    }

    @Test
    public void aScheduleReminderFiresAtItsStartLessItsOffset() throws Exception {
        waitForAFreshMinute();
        // Times are in seconds since the epoch. A start 600 seconds ahead with the TEN_MIN offset
        // puts the alert in the current minute, while O_MIN leaves it ten minutes away.
        long start = System.currentTimeMillis() / 1000 + 600;
        save("十分钟后开会", start, CommonData.YueLiEnum.RemindType.TEN_MIN, CommonData.YueLiEnum.RepeatType.ONES);
        save("准时提醒的会", start, CommonData.YueLiEnum.RemindType.O_MIN, CommonData.YueLiEnum.RepeatType.ONES);

        assertEquals("[日程提醒:十分钟后开会]", tick().toString());
    }

    @Test
    public void aWeeklyReminderFromAWeekAgoFiresAgainThisMinute() throws Exception {
        waitForAFreshMinute();
        // 7 × 24 × 60 × 60 = 604 800 seconds, exactly one week back to the same second, so the
        // weekly repeat falls on now.
        long lastWeek = System.currentTimeMillis() / 1000 - 7 * 24 * 60 * 60;
        save("每周例会", lastWeek, CommonData.YueLiEnum.RemindType.O_MIN, CommonData.YueLiEnum.RepeatType.WEEK);

        assertEquals("[日程提醒:每周例会]", tick().toString());
    }

    /** The clock is the real one: keeps the entries saved next and the tick within one minute. */
    private static void waitForAFreshMinute() throws InterruptedException {
        int second = Calendar.getInstance().get(Calendar.SECOND);
        // Past second 50 it sleeps to second 1 of the next minute; at second 55 it sleeps (61 −
        // 55) × 1000 = 6000 ms. This leaves at least ten seconds for saving and ticking inside one
        // minute.
        if (second > 50) {
            Thread.sleep((61 - second) * 1000L);
        }
    }

    /** Sends the minute tick to the service and lists what it posted, as title:text. */
    private List<String> tick() {
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        // onHandleIntent runs on the test thread, so its notifications exist as soon as it
        // returns. The service is only created, never started.
        Robolectric.buildIntentService(DateRemindService.class, tick).create().get().onHandleIntent(tick);
        List<String> posted = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification the shadow manager holds is listed. Entries that must not fire
        // therefore show up as extra items in the compared list.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            posted.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ":"
                    + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return posted;
    }

    /** A schedule entry saved the way the add form does (start and reminder offset). */
    private void save(String content, long start, CommonData.YueLiEnum.RemindType remind,
            CommonData.YueLiEnum.RepeatType repeat) {
        JishiMap map = new JishiMap();
        map.setTitle("");
        map.setContent(content);
        map.setType(CommonData.YueLiEnum.NoteType.RICHENG.ordinal());
        map.setStartTime(start);
        // Both values are stored. The alert time is derived from the start by the helper, while
        // the alert type keeps the offset's ordinal.
        map.setAlertTime(NoteRemindHelper.applyRemindOffset(start, remind.ordinal()));
        map.setAlertType(remind.ordinal());
        map.setRepeatType(repeat.ordinal());
        map.setCreateTime(System.currentTimeMillis() / 1000);
        map.setStatus(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal());
        JishiDBUtils.getInstance(app).insertJishi(map);
    }
}
