/*
 * Opens each almanac detail screen under Robolectric, either from a built intent or through the
 * page, and checks what it shows or starts next. The start helper registers every controller with
 * the OpenedScreens rule. It also idles the main looper and forces a layout, so views are measured
 * before the test reads them. Days are built at noon, and sensor events are pushed through the
 * shadow SensorManager to drive the compass screens.
 */
package com.velviria.almanac.almanac.cesuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.almanac.almanac.HuangliActivity;
import com.velviria.almanac.almanac.HuangliPageTesting;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.TaiLiActivity;
import com.velviria.almanac.almanac.fes.FestDetailActivity;
import com.velviria.almanac.almanac.luopan.LuoFeiActivity;
import com.velviria.almanac.almanac.luopan.LuoPanActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.calendar.YunshiContacts;
import com.velviria.almanac.util.alc.UserInfoHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.util.Calendar;

/**
 * The almanac detail screens, the day-card generator, the compass and the
 * flying-star tabs, each opened the way the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final HuangliPageTesting.OpenedScreens opened = new HuangliPageTesting.OpenedScreens();

    @Before
    public void setUp() throws Exception {
        HuangliPageTesting.startApp(app);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Registering before idling means the screen is tracked even when a later step fails.
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        MainTestAccess.relayout(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    /**
     * Noon after clear() keeps a shift of a few hours within the same day. The month is 1-based,
     * so 12 becomes Calendar index 11.
     */
    private static long time(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 12, 0);
        return c.getTimeInMillis();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void yijiGridExplainsTheTappedItem() {
        // ext_data carries the day as epoch milliseconds.
        YiJiDetailActivity screen = start(YiJiDetailActivity.class,
                new Intent(app, YiJiDetailActivity.class).putExtra("ext_data", time(2026, 12, 14)));
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.alc_yiji_recyclerview);
        assertTrue(grid.getAdapter().getItemCount() > 0);
        View first = grid.getChildAt(0);
        String item = ((TextView) first.findViewById(R.id.alc_yiji_item_text)).getText().toString();
        assertEquals("祭祀", item);
        // The explanation row starts out showing the meaning of the first item.
        assertEquals("祭拜祖先", text(screen, R.id.alc_hl_yiji_dialog_jieshi_tv));

        // only the last tapped item is marked, also when the grid reuses a marked cell for another
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        MainTestAccess.relayout(grid);
        grid.getChildAt(0).performClick();
        MainTestAccess.relayout(grid);
        // After the two taps only cell 0 has a background, and every other cell, reused or not,
        // has none.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i).findViewById(R.id.alc_yiji_item_text);
            assertEquals(cell.getText().toString(), i == 0, cell.getBackground() != null);
        }
    }

    @Test
    public void starDetailsOpenFromTheirCardAndTool() throws Exception {
        ActivityController<HuangliActivity> page = HuangliPageTesting.openPage(app);
        opened.add(page);
        View card = HuangliPageTesting.card(page.get(), 34);
        // The more button of this card starts the next intent, which is then replayed into the
        // star detail screen.
        card.findViewById(R.id.alc_home_hl_more_btn).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        XingXiuDetailActivity xingxiu = start(XingXiuDetailActivity.class, next);
        AlmanacData today = AlmanacHelper.getAlmanacData(app, Calendar.getInstance());
        // Plain and ideographic spaces are stripped, so labels and values compare without the
        // layout's padding.
        String analysis = text(xingxiu, R.id.alc_tabcard_analysis_text).replaceAll("[\\s\u3000]", "");
        assertTrue(analysis, analysis.contains("星宿：" + today.xingXiuStr));
        assertTrue(analysis, analysis.contains("建除：" + today.jianChuStr));

        HuangliPageTesting.card(page.get(), -1).findViewById(R.id.alc_normal_huangli_luopan_view).performClick();
        // The luopan view of the day card opens the tool, and its xingyao row starts the second
        // detail screen.
        HuangliPageTesting.inWindows(R.id.almanac_mingli_tool_xingyao_layout).performClick();
        Intent toXingyao = shadowOf(app).getNextStartedActivity();
        XingyaoDetailActivity xingyao = start(XingyaoDetailActivity.class, toXingyao);
        // The expected name is the liuyao array entry at today's index, so index 2 would give the
        // third name.
        String liuyao = app.getResources().getStringArray(R.array.alc_data_liuyao)[today.liuyao];
        assertTrue(text(xingyao, R.id.alc_tabcard_analysis_text), text(xingyao, R.id.alc_tabcard_analysis_text).contains("今日" + liuyao));
    }

    @Test
    public void flyingStarChartFollowsTheYearAndMonth() {
        // 2024 is a 三碧 year; in its 午 month (from 芒种) 一白 stands in the centre.
        FeixingDetailActivity chart = start(FeixingDetailActivity.class,
                new Intent(app, FeixingDetailActivity.class).putExtra("ext_data", time(2024, 6, 15)));
        // Cell 4_0 holds the year's centre number, so it changes at the year boundary checked
        // below.
        assertEquals("3", text(chart, R.id.alc_card_feixing_item_4_0));
        assertEquals("1", text(chart, R.id.alc_card_feixing_item_4_1));
        assertEquals("7", text(chart, R.id.alc_card_feixing_item_1_0));
        // Before 立春 the chart still belongs to the old year (2023, 四绿).
        FeixingDetailActivity january = start(FeixingDetailActivity.class,
                new Intent(app, FeixingDetailActivity.class).putExtra("ext_data", time(2024, 1, 20)));
        // The January chart reads 4, the number of the old year.
        assertEquals("4", text(january, R.id.alc_card_feixing_item_4_0));
    }

    @Test
    public void fortuneFormNeedsANameAndAsksBeforeLeaving() {
        YunshiContactsActivity form = start(YunshiContactsActivity.class, new Intent(app, YunshiContactsActivity.class));
        form.findViewById(R.id.alc_yunshi_contact_text).performClick();
        // An empty name shows a toast and saves no profile.
        assertEquals(app.getString(R.string.alc_health_add_contact_name_null), ShadowToast.getTextOfLatestToast());
        assertEquals(null, UserInfoHelper.getYunshiContacts(app));

        ((EditText) form.findViewById(R.id.alc_yunshi_contact_name_edit)).setText("李四");
        // With unsaved text, back asks before leaving, and cancel keeps the form open.
        form.onBackPressed();
        android.app.Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(app.getString(R.string.alc_yueli_exit_alter), ((TextView) exit.findViewById(R.id.alc_yueli_exit_text)).getText().toString());
        exit.findViewById(R.id.alc_yueli_exit_cancel_btn).performClick();
        assertTrue(!form.isFinishing());

        // Confirming now saves the typed name and finishes the form.
        form.findViewById(R.id.alc_yunshi_contact_text).performClick();
        assertEquals("李四", UserInfoHelper.getYunshiContacts(app).name);
        assertTrue(form.isFinishing());
    }

    @Test
    public void fortuneFormSavedAgainKeepsALunarBirthday() {
        YunshiContacts lunar = new YunshiContacts();
        lunar.name = "赵六";
        lunar.city = "广州";
        // birth is stored in seconds, hence the division of the milliseconds by 1000.
        lunar.birth = time(1990, 3, 1) / 1000L;
        lunar.islunar = true;
        UserInfoHelper.saveYunshiContacts(app, lunar.toJson());
        YunshiContactsActivity form = start(YunshiContactsActivity.class, new Intent(app, YunshiContactsActivity.class));
        form.findViewById(R.id.alc_yunshi_contact_text).performClick();
        // Saving the loaded profile again must keep islunar true.
        assertTrue(UserInfoHelper.getYunshiContacts(app).islunar);
    }

    @Test
    public void fortuneFormAsksTheLoggedInUserForWhatTheProfileLacks() throws Exception {
        com.velviria.almanac.main.TabsTesting.logIn(app, "7301", "王五");
        YunshiContactsActivity form = start(YunshiContactsActivity.class, new Intent(app, YunshiContactsActivity.class));
        form.findViewById(R.id.alc_yunshi_contact_user).performClick();
        // A logged-in profile without a sex is asked for its sex first. Once the sex is set, the
        // next tap asks for the birthday.
        assertEquals(app.getString(R.string.almanac_yunshi_no_sex), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alc_yueli_exit_text)).getText().toString());

        oms.mmc.liba_login.model.UserManager.getInstance(app).setSex("1");
        form.findViewById(R.id.alc_yunshi_contact_user).performClick();
        assertEquals(app.getString(R.string.almanac_yunshi_no_bir), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alc_yueli_exit_text)).getText().toString());
        // Logging out keeps this login state from reaching other tests.
        com.velviria.almanac.main.TabsTesting.logOut(app);
    }

    @Test
    public void festivalDetailShowsTheServersText() throws Exception {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time(2026, 10, 1));
        FestDetailActivity screen = start(FestDetailActivity.class, new Intent(app, FestDetailActivity.class)
                .putExtra("ext_data", day).putExtra("ext_data_1", new String[]{"8", "999"}));
        ListView list = (ListView) screen.findViewById(R.id.alc_base_listview);
        // Waits for the server reply to fill the adapter.
        MainTestAccess.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        MainTestAccess.relayout(screen.getWindow().getDecorView());
        assertEquals("国庆节", ((TextView) list.getChildAt(0).findViewById(R.id.alc_festival_title_text)).getText().toString());
    }

    @Test
    public void liteDayViewOpensTheFestivalDetailOfItsDay() throws Exception {
        // With the legacy flag set the page uses the lite HuangliView, as the instanceof check
        // below confirms.
        com.velviria.almanac.util.common.PreferenceUtils.setLegacyFlag(app, true);
        HuangliActivity page = opened.add(HuangliPageTesting.openPage(app)).get();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time(2026, 10, 1));
        // Adapter positions count days from HuangLiFactory.START_CALENDAR, so the day's position
        // is the number of days between the two.
        int position = (int) com.velviria.alg.lunar.LunarCalendar.daysBetween(com.velviria.alg.huangli.core.HuangLiFactory.START_CALENDAR, day);
        RecyclerView strip = (RecyclerView) page.findViewById(R.id.almanac_main_hl_vp);
        strip.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        MainTestAccess.relayout(page.getWindow().getDecorView());
        View shown = strip.findViewHolderForAdapterPosition(position).itemView;
        assertTrue(shown instanceof com.velviria.almanac.almanac.view.HuangliView);
        assertEquals("1", ((TextView) shown.findViewById(R.id.alc_lite_huangli_top_day_text)).getText().toString());

        // The festival more view sends that day's Calendar and its festival ids to
        // FestDetailActivity.
        shown.findViewById(R.id.almanac_normal_festival_more_view).performClick();
        Intent fest = shadowOf(app).getNextStartedActivity();
        assertEquals(FestDetailActivity.class.getName(), fest.getComponent().getClassName());
        Calendar sent = (Calendar) fest.getSerializableExtra("ext_data");
        assertEquals(Calendar.OCTOBER, sent.get(Calendar.MONTH));
        assertEquals(1, sent.get(Calendar.DAY_OF_MONTH));
        assertTrue(java.util.Arrays.asList(fest.getStringArrayExtra("ext_data_1")).contains("8"));
    }

    @Test
    public void tappedDayCardIsSavedAsPng() {
        // Mounted external storage lets the tapped card be saved under TaiLiImage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TaiLiActivity cards = start(TaiLiActivity.class, new Intent(app, TaiLiActivity.class));
        RecyclerView list = (RecyclerView) cards.findViewById(R.id.almanac_taili_rv);
        // The list holds 366 cards, one for each day of a leap year.
        assertEquals(366, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // The card is named by its month and day ("1月1日.png"; the first card is the start of 2020
        // in the phone's time zone).
        File[] saved = new File(Environment.getExternalStorageDirectory(), "TaiLiImage").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+月\\d+日\\.png") && saved[0].length() > 0);
        // The newest broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    /**
     * Sends one orientation event with the azimuth as its first value, then idles so the compass
     * screen updates.
     */
    private void turn(float azimuth) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{azimuth, 0, 0}).setTimestamp(System.nanoTime()).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void compassFollowsTheOrientationSensor() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the screen starts, so the screen can find it when it
        // registers.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        LuoPanActivity compass = start(LuoPanActivity.class, new Intent(app, LuoPanActivity.class));
        turn(100);
        // The readout is the direction name plus the azimuth with one decimal, together with the
        // mountain for that angle: 100 gives 东 and 乙, and 350 gives 北 and 壬.
        assertEquals("东 100.0°", text(compass, R.id.alc_luopan_fangxiang));
        assertEquals("乙", text(compass, R.id.alc_luopan_fangwei));
        turn(350);
        assertEquals("北 350.0°", text(compass, R.id.alc_luopan_fangxiang));
        assertEquals("壬", text(compass, R.id.alc_luopan_fangwei));
    }

    @Test
    public void tabExtraPicksCompassOrFlyingStars() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // An ext_data_1 of 1 picks the flying-star tab and 0 picks the compass, and only the
        // chosen tab's views exist.
        LuoFeiActivity stars = start(LuoFeiActivity.class, new Intent(app, LuoFeiActivity.class).putExtra("ext_data_1", 1));
        assertNotNull(stars.findViewById(R.id.alc_card_feixing_xing_layout));
        assertEquals(null, stars.findViewById(R.id.alc_luopan_compass));
        LuoFeiActivity compass = start(LuoFeiActivity.class, new Intent(app, LuoFeiActivity.class).putExtra("ext_data_1", 0));
        assertNotNull(compass.findViewById(R.id.alc_luopan_compass));
        assertEquals(null, compass.findViewById(R.id.alc_card_feixing_xing_layout));
    }
}
