/*
 * Boots the whole app under Robolectric with a host clock the test can move. Each test then moves
 * the clock to a reminder's moment and sends the app's minute-tick broadcast. It expects a started
 * service, a posted notification and, for repeating reminders, a rescheduled alarm. Robolectric
 * records started services without running them, so runStarted runs the matching one by hand. The
 * helpers also drain the shadow queues of started services and activities, wait for notifications
 * that appear later, and find alarms by the component their pending intent targets. Most tests
 * finish by turning the reminder's setting off and checking that it stays away.
 */
package com.velviria.almanac.base.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyWeatherDialog;
import com.velviria.almanac.base.service.AlcPublicService;
import com.velviria.almanac.base.service.DailyService;
import com.velviria.almanac.base.service.LunarRemindService;
import com.velviria.almanac.base.service.PublicHolidayRemindService;
import com.velviria.almanac.base.service.YunshiRemindService;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.util.alc.UserInfoHelper;
import com.velviria.almanac.util.common.PreferenceUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.app.almanac_inland.host.HostClock;

/**
 * The notifications and reminders the app's alarms and its minute tick bring, at
 * their times, and the settings that keep them off.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * JUnit makes a new instance for every test, so these fields fetch the managers of the
     * application that the current test runs in.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() {
        // The clock is reset before anything reads the time. The certificate, the tabs server and
        // the recorded consent are all set up before AppInitializer.initAll, so initialisation
        // runs as it would for a user who has agreed.
        HostClock.reset();
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
    }

    /** The minute tick the app's update service broadcasts. */
    private void tick() {
        // setPackage keeps the broadcast to this app's receivers. sendBroadcast only queues it, so
        // idling the main looper is what delivers it.
        app.sendBroadcast(new Intent("com.velviria.action.ACTION_UPDATE_IN_TIMES").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the given service the way the app last started it; false when the app did not start it. */
    private boolean runStarted(Class<? extends Service> type) {
        Intent started = null;
        // Drains the whole started-service queue and keeps the last match. Earlier starts of the
        // same service are discarded, and other services' starts are consumed too, so a later call
        // cannot see them.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        if (started != null) {
            // startCommand(0, 1) passes no flags and start id 1. It runs onStartCommand with the
            // very intent the app built, extras included.
            Robolectric.buildService(type, started).create().startCommand(0, 1);
        }
        return started != null;
    }

    private Notification posted(int id) throws Exception {
        // The id is the one the app passed to notify. The wait is needed because the post can come
        // after the call that caused it has returned.
        MainTestAccess.runUntil(() -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    /** The activity of that class the app has started since the last look, or null. */
    private Intent startedActivity(Class<?> type) {
        // Consumes started activities up to and including the first match. Those before it are
        // dropped; those after it stay queued for the next look.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target) {
        // Matches on the component of the intent saved inside each pending intent. Alarms whose
        // intent has no component are skipped, and the first match wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (saved.getComponent() != null && target.getName().equals(saved.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private String text(Notification notification, int viewId) {
        // Inflates the notification's RemoteViews into a throwaway parent, so the text view can be
        // read as it would be drawn.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    @Test
    public void dailyAlmanacComesBetweenSixAndNineAndTheSettingKeepsItOff() throws Exception {
        // Ticking at noon lets the app schedule the next daily alarm. The checks require its
        // trigger to be on tomorrow's date, with an hour from 6 to 8. A trigger at 07:40 passes;
        // one at 09:00 fails.
        HostClock.runTo(HostClock.next(12, 0));
        tick();
        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(alarmFor(DailyReceiver.class).getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
        assertTrue("alarm at " + alarm.getTime(), alarm.get(Calendar.HOUR_OF_DAY) >= 6 && alarm.get(Calendar.HOUR_OF_DAY) < 9);

        // By 9:30 the daily alarm has fired. The first notification must show today's date as
        // year年month月day日, where the month is the 0-based Calendar.MONTH plus one: January gives 0
        // + 1 = 1月.
        HostClock.runTo(HostClock.next(9, 30));
        Notification daily = posted(R.layout.almanac_notify_layout);
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日",
                text(daily, R.id.notify_date_text));
        assertEquals("宜", text(daily, R.id.notify_yi_title_text));
        // Running DailyService replaces the notification under the same id with the
        // alc_ntfy_daily_default layout. The wait below checks for that layout id.
        assertTrue(runStarted(DailyService.class));
        MainTestAccess.runUntil(() -> {
            Notification shown = shadowOf(notifications).getNotification(R.layout.almanac_notify_layout);
            return shown != null && shown.contentView.getLayoutId() == R.layout.alc_ntfy_daily_default;
        });
        assertEquals(R.layout.alc_ntfy_daily_default, posted(R.layout.almanac_notify_layout).contentView.getLayoutId());

        // With local push off, a tick must remove both the daily and the notify alarms, and even
        // the next 9:30 must post nothing. cancelAll first clears what the earlier steps left, so
        // the count starts at zero.
        PreferenceUtils.setShowLocalPush(app, false);
        notifications.cancelAll();
        tick();
        assertNull(alarmFor(DailyReceiver.class));
        assertNull(alarmFor(NotifyReceiver.class));
        HostClock.runTo(HostClock.next(9, 30));
        tick();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void weekNotificationShowsWithTheSettingOn() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Eleven seconds of main-looper time are idled, so any delayed post would already be in.
        // With the default setting the week notification must still be absent.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertNull("off by default", shadowOf(notifications).getNotification(1021));

        PreferenceUtils.setShowLocalNotify(app, true);
        // The setting is turned on and a second HomeActivity is set up; only after that must the
        // notification appear.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Notification week = posted(1021);
        View days = week.contentView.apply(app, new FrameLayout(app));
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        boolean shown = false;
        // The seven day cells are found by name, alc_notifi_stickly_day_0 to _6, through
        // getIdentifier. Today's day of month must appear in one of them; on the 15th, for
        // instance, some cell reads 15.
        for (int i = 0; i < 7; i++) {
            TextView day = (TextView) days.findViewById(app.getResources().getIdentifier("alc_notifi_stickly_day_" + i, "id", app.getPackageName()));
            shown |= today.equals(day.getText().toString());
        }
        assertTrue("today in the week", shown);
    }

    @Test
    public void solarTermReminderComesOnItsDayAndTheNextIsSetForNine() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int index = 0;
        Calendar term = Lunar.getSolarTermCalendar(year, index);
        // Walks the 24 terms in order, starting from the first term of the current year, until one
        // lies after now. When index goes from 23 to 24, the integer division adds one to the year
        // and the modulo wraps index to 0. So index 23 of year Y is followed by index 0 of Y+1.
        while (!term.after(Calendar.getInstance())) {
            year += ++index / 24;
            index %= 24;
            term = Lunar.getSolarTermCalendar(year, index);
        }
        // The clock is moved to 9:30 on the found term's date, when the reminder is expected.
        term.set(Calendar.HOUR_OF_DAY, 9);
        term.set(Calendar.MINUTE, 30);
        HostClock.runTo(term);
        tick();
        assertTrue(runStarted(PublicHolidayRemindService.class));
        Notification reminder = posted(1202);
        assertEquals("节气提醒", String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(String.valueOf(reminder.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("交节时刻"));

        // The service reschedules itself. The next alarm must be more than 12 hours and less than
        // 16 days away, at exactly 9:00.
        MainTestAccess.runUntil(() -> alarmFor(PublicHolidayRemindService.class) != null);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarmFor(PublicHolidayRemindService.class).getTriggerAtMs());
        long ahead = next.getTimeInMillis() - System.currentTimeMillis();
        assertTrue("next reminder in " + ahead + " ms", ahead > 12 * 3600_000L && ahead < 16 * 24 * 3600_000L);
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));

        // With this preference key off, the next tick must make the same service withdraw both its
        // notification and its alarm.
        PreferenceUtils.setBooleanValue(app, "notify_jeiri_jieqi", false);
        tick();
        assertTrue(runStarted(PublicHolidayRemindService.class));
        MainTestAccess.runUntil(() -> shadowOf(notifications).getNotification(1202) == null
                && alarmFor(PublicHolidayRemindService.class) == null);
        assertNull(shadowOf(notifications).getNotification(1202));
        assertNull(alarmFor(PublicHolidayRemindService.class));
    }

    @Test
    public void lunarAndFortuneRemindersComeAtTheirHours() throws Exception {
        Calendar day = HostClock.next(9, 30);
        int lunarDay;
        // Starts at the next 9:30 and steps forward one day at a time until the lunar day is 1 or
        // 15. lunarDay keeps the value that ended the loop, and that value picks the expected
        // text.
        while ((lunarDay = LunarCalendar.solarToLunar(day).getLunarDay()) != 1 && lunarDay != 15) {
            day.add(Calendar.DATE, 1);
        }
        HostClock.runTo(day);
        tick();
        assertTrue(runStarted(LunarRemindService.class));
        Notification lunar = posted(1301);
        assertEquals(lunarDay == 1 ? "今天是农历初一" : "今天是农历十五", String.valueOf(lunar.extras.getCharSequence(Notification.EXTRA_TEXT)));

        UserInfoHelper.saveYunshiContacts(app, "{\"name\":\"张三\",\"city\":\"广州\",\"sex\":true,\"birth\":631152000,\"islunar\":false}");
        HostClock.runTo(HostClock.next(11, 0));
        tick();
        assertTrue(runStarted(YunshiRemindService.class));
        assertEquals("今日运势提醒", String.valueOf(posted(257).extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The evening minute is read back from what the app stored under alc_yunshi_random_minute.
        // This way the clock lands on it whatever minute was chosen.
        HostClock.runTo(HostClock.next(22, UserInfoHelper.getInt(app, "alc_yunshi_random_minute")));
        tick();
        assertTrue(runStarted(YunshiRemindService.class));
        assertNotNull(posted(256));
    }

    @Test
    public void weatherWarningPushPopsTheDesktopDialogUnlessSwitchedOff() throws Exception {
        // The shadow ActivityManager reports the app's process with cached importance. The app
        // therefore sees itself as not in the foreground when the push arrives.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        String warning = "{\"action\":\"110\",\"titletext\":\"暴雨预警\",\"contentext\":\"今夜有大暴雨\","
                + "\"actioncontent\":{\"id\":12,\"extra\":{\"situation\":\"weather_emergency\",\"cityid\":\"101280101\"}}}";

        // The message is handed straight to the push agent. The test expects AlcPublicService to
        // be started, then the weather dialog with its title taken from titletext.
        PushAgent.getInstance(app).deliver(app, warning);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(runStarted(AlcPublicService.class));
        // A one-element array lets the lambda store the intent it finds, since a local captured by
        // a lambda must be effectively final.
        Intent[] dialog = new Intent[1];
        MainTestAccess.runUntil(() -> (dialog[0] = startedActivity(DesktopNotifyWeatherDialog.class)) != null);
        assertNotNull(dialog[0]);
        assertEquals("暴雨预警", dialog[0].getStringExtra("action_desktop_weather_notify_title"));

        PreferenceUtils.setBooleanValue(app, "notify_bad_weather_window", false);
        PushAgent.getInstance(app).deliver(app, warning);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(runStarted(AlcPublicService.class));
        // When nothing should happen there is no event to wait for. The test sleeps half a second
        // and idles the looper before checking that no dialog was started.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(startedActivity(DesktopNotifyWeatherDialog.class));
    }
}
