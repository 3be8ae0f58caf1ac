/*
 * Tests the settings screen end to end, starting from Mine's gear. The before-step routes from
 * this app and opens the Mine tab; openSettings discards everything started so far and follows the
 * gear's intent into a built SettingActivity. Each test flips a row, then checks the effect where
 * it lands: a restart intent, a service or alarm, a notification, a popup choice, the clipboard, a
 * toast or a following page. Started activities and services are queues on the application's
 * shadow, so the helpers that read them also consume them.
 */
package com.velviria.almanac.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.velviria.almanac.base.service.PublicHolidayRemindService;
import com.velviria.almanac.base.web.act.AlcWebBrowserActivity;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.activity.PrivacyWebActivity;
import com.velviria.almanac.main.service.LockScreenService;
import com.velviria.almanac.perpetualcalendar.WanNianLiActivity;
import com.velviria.almanac.settings.message2.UserMessageActivity;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.action.UserNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.util.LogUtil;

/**
 * The settings screen that Mine's gear opens, the switches it keeps and the code
 * they steer, housekeeping, the official account, the debug panel and the message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in openMine before each test; openSettings and the message tests start from it.
     */
    private HomeActivity home;

    @Before
    public void openMine() throws Exception {
        TabsTesting.routeFromThisApp(app);
        home = TabsTesting.openTab(com.velviria.almanac.main.R.id.alc_home_tab_mine);
    }

    /** Mine's gear, then the settings screen it opens. */
    private SettingActivity openSettings() {
        // Draining first means that follow reads the gear's intent and not something opened during
        // startup.
        drain();
        home.findViewById(com.velviria.almanac.main.R.id.alc_user_setting).performClick();
        return follow(SettingActivity.class);
    }

    private void drain() {
        shadowOf(Looper.getMainLooper()).idle();
        // Each call removes one recorded intent, so these empty loops discard the whole queue; the
        // same holds for services.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what is opened from here on counts
        }
        while (shadowOf(app).getNextStartedService() != null) {
            // likewise
        }
    }

    /** Opens the activity the app started last, which must be of that class. */
    private <T extends Activity> T follow(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's row at the position, laid out again after a change. */
    private static View row(ListView list, int position) {
        // Rows exist as children only after layout. The child index matches the adapter position
        // only while the list is scrolled to its top.
        MainTestAccess.relayout(list);
        return list.getChildAt(position);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity activity, int id) {
        return ((android.widget.Checkable) activity.findViewById(id)).isChecked();
    }

    private static void pressBack(Activity activity) {
        // Back is sent through onKeyDown, and the idle runs whatever the screen posts on leaving,
        // such as the restart checked after it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedService(Class<?> type) {
        Intent found = null;
        // Reads the whole started-service queue and keeps the last match, so every other recorded
        // start is consumed too; it returns null when none matched.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** Runs the reminder service as the switch started it. */
    private void runHolidayService() {
        // The service is built from the intent the switch started and given a single start
        // command, with flags 0 and start id 1.
        Robolectric.buildService(PublicHolidayRemindService.class, startedService(PublicHolidayRemindService.class)).create().startCommand(0, 1);
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> target) {
        // Looks through every scheduled alarm for one whose PendingIntent wraps an intent aimed at
        // the class. Intents without a component are skipped, and null means no such alarm is set.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (saved.getComponent() != null && target.getName().equals(saved.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void firstDayOfWeekRestartsTheAppAndTheCalendarWeekStartsOnIt() {
        SettingActivity settings = openSettings();
        // Leaving without a change finishes the screen and starts nothing, which the second visit
        // contrasts with.
        pressBack(settings);
        assertTrue(settings.isFinishing());
        assertNull("nothing changed: no restart", shadowOf(app).getNextStartedActivity());

        settings = openSettings();
        assertEquals("星期日", text(settings, R.id.setting_firstday_textview));
        settings.findViewById(R.id.setting_firstday_layout).performClick();
        ListView options = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Item position 1 is the second option, Monday after Sunday.
        options.performItemClick(null, 1, 1);
        assertEquals("星期一", text(settings, R.id.setting_firstday_textview));
        settings.findViewById(R.id.setting_user_lite_checkbox_tv).performClick();
        assertTrue("the huangli pages read lite mode here", PreferenceUtils.isLiteVersionOpen(app));
        pressBack(settings);
        Intent restart = shadowOf(app).getNextStartedActivity();
        // Leaving after a change starts the component of the app's own launch intent, that is, a
        // restart.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());

        assertEquals("星期一", text(openSettings(), R.id.setting_firstday_textview));
        // A freshly built calendar lays out its week header from the saved choice, with Monday
        // first and Sunday last.
        WanNianLiActivity calendar = Robolectric.buildActivity(WanNianLiActivity.class).setup().get();
        ViewGroup week = calendar.findViewById(com.velviria.almanac.perpetualcalendar.R.id.alc_calendar_weeklayout);
        assertEquals("一", ((TextView) week.getChildAt(0)).getText().toString());
        assertEquals("日", ((TextView) week.getChildAt(6)).getText().toString());
    }

    @Test
    public void hongKongRegionReadsItsOwnFestivalList() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_region_layout).performClick();
        ListView options = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        options.performItemClick(null, 1, 1);
        assertEquals("香港", text(settings, R.id.setting_region_textview));
        pressBack(settings);
        // The region takes effect on restart, so AlcManager is initialised again by hand before
        // the lookup.
        com.velviria.almanac.util.alc.AlcManager.getInstance().init(app); // as the restarted app applies it
        java.util.Calendar june = java.util.Calendar.getInstance();
        june.set(2026, java.util.Calendar.JUNE, 1);
        StringBuilder names = new StringBuilder();
        // Festivals upcoming from 1 June 2026 are joined into one string, which the assertion also
        // prints if it fails.
        for (com.velviria.almanac.base.bean.JieriJieqi day : com.velviria.almanac.note.util.HolidayJieqiHelper.getUpcomingJieriJieqi(app, june)) {
            names.append(day.getName()).append(' ');
        }
        assertTrue(names.toString(), names.toString().contains("回归纪念日") && !names.toString().contains("建党节"));
    }

    @Test
    public void holidayAndPersistentNotificationSwitchesReachWhatTheyName() throws Exception {
        SettingActivity settings = openSettings();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The first label click turns the holiday switch off, and that still starts the reminder
        // service.
        settings.findViewById(R.id.setting_local_notify_1_165_checkbox_tv).performClick();
        assertFalse(checked(settings, R.id.setting_local_notify_1_165_checkbox));
        assertNotNull(startedService(PublicHolidayRemindService.class));
        settings.findViewById(R.id.setting_local_notify_1_165_checkbox_tv).performClick();
        // Once the switch is back on, a run of the service schedules an alarm aimed at the service
        // itself; runUntil polls until that alarm appears.
        runHolidayService();
        MainTestAccess.runUntil(() -> alarmFor(PublicHolidayRemindService.class) != null);
        assertNotNull(alarmFor(PublicHolidayRemindService.class));
        // Clicking the checkbox itself, not its label, switches it off again, and the next run
        // removes the alarm.
        settings.findViewById(R.id.setting_local_notify_1_165_checkbox).performClick();
        runHolidayService();
        MainTestAccess.runUntil(() -> alarmFor(PublicHolidayRemindService.class) == null);
        assertNull(alarmFor(PublicHolidayRemindService.class));

        settings.findViewById(R.id.setting_local_notify_checkbox).performClick();
        // Turning the persistent switch on posts notification 1021, and turning it off removes it.
        assertNotNull(shadowOf(notifications).getNotification(1021));
        settings.findViewById(R.id.setting_local_notify_checkbox).performClick();
        assertNull(shadowOf(notifications).getNotification(1021));
    }

    @Test
    public void lockScreenSwitchOffStopsTheLockScreenServiceAfterTheRestart() {
        SettingActivity settings = openSettings();
        // The lock switch starts checked, and a click on its label turns it off.
        assertTrue(checked(settings, R.id.setting_local_lock_checkbox));
        settings.findViewById(R.id.setting_local_lock_checkbox_tv).performClick();
        pressBack(settings);
        assertNotNull("the app restarts", shadowOf(app).getNextStartedActivity());
        // Discarding the earlier stops leaves only what the rebuilt home stops.
        while (shadowOf(app).getNextStoppedService() != null) {
            // only the new start counts
        }

        // The home screen is built directly, as the restarted app would build it. With the switch
        // off it stops LockScreenService, and the switch still reads off on the next visit.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(LockScreenService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(checked(openSettings(), R.id.setting_local_lock_checkbox));
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectoriesAndTheOtherRowsOpenTheirPages() throws Exception {
        // A 3 KB file under cache/pics makes the size label end in KB before clearing.
        File cached = new File(app.getCacheDir(), "pics/a.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity settings = openSettings();
        assertTrue(text(settings, R.id.setting_clear_cache_text).endsWith("KB"));
        settings.findViewById(R.id.setting_clear_cache_text).performClick();
        // One click empties the cache directory itself, subfolders included, and the label falls
        // back to the plain 清除缓存 text.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals("清除缓存", text(settings, R.id.setting_clear_cache_text));

        settings.findViewById(R.id.setting_help_about_text).performClick();
        SettingAboutActivity about = follow(SettingAboutActivity.class);
        assertTrue(text(about, android.R.id.text1).endsWith("版本 1.0"));
        settings.findViewById(R.id.setting_yinsi_tv).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy page is opened with index 2; the 0 default here would show only if the extra
        // were missing.
        assertEquals(2, privacy.getIntExtra("index", 0));
        settings.findViewById(R.id.setting_help_help_text).performClick();
        // The help row starts a SENDTO intent, which is checked by its action only.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void weixinRowOpensWeChatThenCopiesTheAccount() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_weixin_tv).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // Registering LauncherUI with a MAIN/LAUNCHER filter lets the package manager resolve a
        // launch for com.tencent.mm, so the next click starts it instead of showing the toast.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        settings.findViewById(R.id.setting_weixin_tv).performClick();
        assertEquals(wechat, shadowOf(app).getNextStartedActivity().getComponent());
        // The clipboard and the toast are read only after advancing the looper 500 ms past the
        // launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gh_example00000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已为您复制了公众号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugPanelShowsOnlyInADebugBuildAndOpensTheTypedUrl() {
        SettingActivity settings = openSettings();
        // Outside debug mode, both the web panel and the token panel are gone.
        assertEquals(View.GONE, settings.findViewById(R.id.lay_web).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_token_root).getVisibility());

        // Debug mode is set through a static call and would carry into later tests, so the finally
        // block resets it even when an assertion fails.
        LogUtil.setDebug(true);
        try {
            settings = openSettings();
            assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_token_root).getVisibility());
            ((TextView) settings.findViewById(R.id.edt_web)).setText("https://h5.shop.example/debug");
            settings.findViewById(R.id.btn_web).performClick();
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(AlcWebBrowserActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://h5.shop.example/debug", web.getStringExtra("ext_data"));
            // The typed URL is kept: a fresh settings screen shows it again in the field.
            assertEquals("https://h5.shop.example/debug", text(openSettings(), R.id.edt_web));
        } finally {
            LogUtil.setDebug(false);
        }
    }

    @Test
    public void pushedMessagesAreListedNewestFirstAndReadOnTap() {
        // Two pushes are delivered, each with its own URL, and drain then discards anything their
        // delivery started.
        PushAgent.getInstance(app).deliver(app, "{\"action\":\"101\",\"actioncontent\":\"https://h5.shop.example/1\",\"titletext\":\"第一条\",\"contentext\":\"甲\"}");
        PushAgent.getInstance(app).deliver(app, "{\"action\":\"101\",\"actioncontent\":\"https://h5.shop.example/2\",\"titletext\":\"第二条\",\"contentext\":\"乙\"}");
        drain();
        UserNavigator.openMessage(home);
        UserMessageActivity centre = follow(UserMessageActivity.class);
        ListView list = centre.findViewById(R.id.alc_base_listview);
        assertEquals(2, list.getAdapter().getCount());
        // The later push, 第二条, is row 0, and unread rows show the icon.
        assertEquals("第二条", rowText(list, 0, R.id.alc_message_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.alc_message_icon).getVisibility());

        list.performItemClick(row(list, 0), 0, 0);
        // Tapping a row opens its URL as the intent's data and marks only that row read, leaving
        // row 1 unread.
        assertEquals("https://h5.shop.example/2", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.alc_message_icon).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.alc_message_icon).getVisibility());

        // Read-all is checked on a freshly opened centre, where row 1, unread before, has lost its
        // icon.
        shadowOf(centre).clickMenuItem(R.id.alc_message_read_all);
        UserNavigator.openMessage(home);
        list = follow(UserMessageActivity.class).findViewById(R.id.alc_base_listview);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.alc_message_icon).getVisibility());
    }
}
