/*
 * Drives the huangli day page under Robolectric the way a user would. Each test starts the app,
 * opens the page by its route and waits for the day strip to fill. It then clicks views and checks
 * texts, visibilities, started intents and dialogs. The helpers share the controller, page and
 * fragment set up before each test, and they idle the main looper after actions so posted work
 * runs before any assertion.
 */
package com.velviria.almanac.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.velviria.almanac.almanac.zeri.HuangliDetailActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;


/**
 * The huangli day page opened by its route, its title bar, the item popups and the
 * 天官 assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmanacHomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can take the page through pause, stop and destroy.
     */
    private ActivityController<HuangliActivity> controller;
    private HuangliActivity page;
    private AlmanacHomeFragment fragment;

    @Before
    public void setUp() throws Exception {
        HuangliPageTesting.startApp(app);
        controller = HuangliPageTesting.openPage(app);
        page = controller.get();
        // The fragment sits in the base module's home container, which is why that id comes from
        // the base R class.
        fragment = (AlmanacHomeFragment) page.getSupportFragmentManager().findFragmentById(com.velviria.almanac.base.R.id.home);
        // Waits until the strip has laid out at least one day, so tests can read child 0 right
        // away.
        MainTestAccess.runUntil(() -> strip().getChildCount() > 0);
    }

    @After
    public void tearDown() {
        // The card views are cached process-wide until the page is destroyed.
        controller.pause().stop().destroy();
    }

    private RecyclerView strip() {
        return (RecyclerView) page.findViewById(R.id.almanac_main_hl_vp);
    }

    private TextView text(int id) {
        return (TextView) page.findViewById(id);
    }

    /**
     * clear() removes the current time's fields, so only the given date at 01:00 remains. The
     * month is 1-based here and becomes Calendar's 0-based index, so month 2 becomes index 1.
     */
    private static AlmanacData day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth, 1, 0);
        return AlmanacHelper.getAlmanacData(RuntimeEnvironment.getApplication(), c);
    }

    /** Opens the picker from the title date and confirms the given solar date. */
    private void pick(int year, int month, int dayOfMonth) {
        text(R.id.almanac_title_menu_date_tv).performClick();
        // The picker is looked up through HuangliPageTesting.inWindows instead of
        // page.findViewById.
        DatePickerView picker = (DatePickerView) HuangliPageTesting.inWindows(com.velviria.almanac.base.R.id.alc_datepicker_view);
        assertNotNull("date picker", picker);
        picker.setDate(year, month, dayOfMonth);
        HuangliPageTesting.inWindows(com.velviria.almanac.base.R.id.alc_datepicker_confirm).performClick();
        // Idling lets the page apply the confirmed date before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View shownDay() {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = page.getWindow().getDecorView();
        // Forcing a layout of the whole window makes child 0 of the strip the day now shown.
        MainTestAccess.relayout(decor);
        return strip().getChildAt(0);
    }

    @Test
    public void pickedDateShowsThatDaysLunarDateAndYiJi() {
        // Today is computed from the current Calendar, so the expected values follow the real
        // clock.
        AlmanacData today = AlmanacHelper.getAlmanacData(app, Calendar.getInstance());
        View shown = shownDay();
        assertEquals(String.valueOf(today.solarDay), ((TextView) shown.findViewById(R.id.almanac_normal_top_day_text)).getText().toString());
        assertTrue(text(R.id.almanac_title_menu_lunar_tv).getText().toString().contains(today.lunarMonthStr + today.lunarDayStr));

        pick(2027, 2, 6);
        AlmanacData picked = day(2027, 2, 6);
        // The title uses a four-digit year with a zero-padded month and day.
        assertEquals("2027年02月06日", text(R.id.almanac_title_menu_date_tv).getText().toString());
        assertTrue(text(R.id.almanac_title_menu_lunar_tv).getText().toString().contains(picked.lunarMonthStr + picked.lunarDayStr));
        shown = shownDay();
        // The large day number is not padded, so the sixth shows as 6.
        assertEquals("6", ((TextView) shown.findViewById(R.id.almanac_normal_top_day_text)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.alc_solar_day_tv)).getText().toString().endsWith(picked.lunarDayStr));
        // yidata joins the suitable items with '#', and only the first item has to appear in the
        // view's text.
        String firstYi = picked.yidata.toString().split("#")[0];
        assertTrue(((TextView) shown.findViewById(R.id.alc_normal_huangli_yi_view)).getText().toString().contains(firstYi));
    }

    @Test
    public void lunarPickCountsTheLeapMonth() {
        text(R.id.almanac_title_menu_date_tv).performClick();
        HuangliPageTesting.inWindows(com.velviria.almanac.base.R.id.alc_datepicker_datetype_lunar).performClick();
        // 2023 has a leap second month (14): the wheel lists it third, so the third month comes fourth.
        ((DatePickerView) HuangliPageTesting.inWindows(com.velviria.almanac.base.R.id.alc_datepicker_view)).setDate(2023, 14, 1);
        HuangliPageTesting.inWindows(com.velviria.almanac.base.R.id.alc_datepicker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Month 14 is passed to select the leap month from the lunar wheel.
        assertEquals("2023年03月22日", text(R.id.almanac_title_menu_date_tv).getText().toString());

        text(R.id.almanac_title_menu_date_tv).performClick();
        HuangliPageTesting.inWindows(com.velviria.almanac.base.R.id.alc_datepicker_datetype_lunar).performClick();
        ((DatePickerView) HuangliPageTesting.inWindows(com.velviria.almanac.base.R.id.alc_datepicker_view)).setDate(2023, 3, 1);
        HuangliPageTesting.inWindows(com.velviria.almanac.base.R.id.alc_datepicker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ordinary month 3 starts 29 days after leap month 2, one lunar month later. This shows
        // the leap month was counted as a month of its own.
        assertEquals("2023年04月20日", text(R.id.almanac_title_menu_date_tv).getText().toString());
    }

    @Test
    public void titleBarSwitchesTodayAndArAndReadsTheDayAloud() {
        View todayIcon = page.findViewById(R.id.almanac_title_menu_today_or_ad_iv);
        View arIcon = page.findViewById(R.id.almanac_title_menu_ar_iv);
        // On today the today icon is hidden and the AR icon shows. Picking another day swaps them,
        // as checked further down.
        assertEquals(View.GONE, todayIcon.getVisibility());
        assertEquals(View.VISIBLE, arIcon.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.almanac_title_menu_msg_layout).getVisibility());

        // Clicking this view reads the day aloud, and the shadow synthesizer keeps the last spoken
        // text for the check.
        page.findViewById(R.id.iv_mingdeng).performClick();
        String spoken = SpeechSynthesizer.getSynthesizer().getLastSpokenText();
        Calendar now = Calendar.getInstance();
        // The spoken date uses the same padded pattern as the title, with Calendar's 0-based month
        // shifted by one.
        assertTrue(spoken, spoken.contains(String.format("%d年%02d月%02d日", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH))));
        assertTrue(spoken, spoken.contains("宜:"));

        pick(2030, 10, 1);
        assertEquals(View.VISIBLE, todayIcon.getVisibility());
        assertEquals(View.GONE, arIcon.getVisibility());
        // The today icon jumps back to the current day and then hides itself again.
        todayIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(R.id.almanac_title_menu_date_tv).getText().toString().startsWith(String.valueOf(now.get(Calendar.YEAR))));
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), ((TextView) shownDay().findViewById(R.id.almanac_normal_top_day_text)).getText().toString());
        assertEquals(View.GONE, todayIcon.getVisibility());
    }

    @Test
    public void itemTapsOpenTheirDetailScreenOrPopup() {
        View shown = shownDay();
        shown.findViewById(R.id.alc_normal_huangli_yi_view).performClick();
        // The yi view opens the detail screen with ext_data_1 set to 0, while the xiongsha view
        // below sends 3.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(HuangliDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getIntExtra("ext_data_1", -1));
        // The started intent is replayed into a real detail activity to check that it shows
        // today's first yi item.
        HuangliDetailActivity screen = Robolectric.buildActivity(HuangliDetailActivity.class, detail).setup().get();
        AlmanacData today = AlmanacHelper.getAlmanacData(app, Calendar.getInstance());
        assertTrue(((TextView) screen.findViewById(R.id.alc_huangli_detail_content)).getText().toString()
                .contains(today.yidata.toString().split("#")[0]));

        shown.findViewById(R.id.alc_huangli_xiongsha_view).performClick();
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("ext_data_1", -1));

        shown.findViewById(R.id.alc_normal_huangli_shichen_view).performClick();
        // The shichen and bazi popups share one dialog, since the bazi check below reads its title
        // from this same object.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("时辰吉凶", ((TextView) popup.findViewById(R.id.dialog_title_text)).getText().toString());
        assertNotNull(popup.findViewById(R.id.alc_shichen_viewpager));

        shown.findViewById(R.id.alc_normal_huangli_bazi_view).performClick();
        assertEquals("今日八字", ((TextView) popup.findViewById(R.id.dialog_title_text)).getText().toString());
        assertNotNull(popup.findViewById(R.id.alc_hl_bazi_rizhu_content));

        shown.findViewById(R.id.alc_normal_huangli_luopan_view).performClick();
        View decor = page.getWindow().getDecorView();
        TextView wuhou = (TextView) decor.findViewById(R.id.alc_home_hl_mingsu_wuhou_tv);
        assertNotNull("ming li tool", wuhou);
        // The wuhou text is the entry of the wuhou array at today's wuhou index.
        assertEquals(app.getResources().getStringArray(R.array.alc_data_wuhou)[today.wuhou], wuhou.getText().toString());

        // Index 99 passed to onItemSelected opens the solar-terms tool in the same window.
        fragment.onItemSelected(today, 99);
        assertNotNull("solar terms", decor.findViewById(R.id.alc_almanac_jieqi_tool_close));
    }

    @Test
    public void popupShowsTheChannelsRecommendedBannerOnceCachedAndOpensIt() throws Exception {
        View shown = shownDay();
        shown.findViewById(R.id.alc_normal_huangli_bazi_view).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        View banner = popup.findViewById(R.id.alc_almanac_jieshi_ad_layout);
        // The banner stays hidden on the first popup, until the ad cache file has been written.
        assertEquals(View.GONE, banner.getVisibility());
        MainTestAccess.runUntil(() -> app.getFileStreamPath("file_huangli_jieshi_ad_cache.txt").exists());
        popup.dismiss();

        shown.findViewById(R.id.alc_normal_huangli_shichen_view).performClick();
        // Once the cache exists, the next popup shows the banner with its cached title.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("查看今日详细黄历解读", ((TextView) popup.findViewById(R.id.alc_almanac_jieshi_ad_title)).getText().toString());
        // Tapping the banner opens the web page with the banner's link in ext_data, and it also
        // closes the popup.
        banner.performClick();
        assertEquals("https://almanac.example/h5/jieshi", shadowOf(app).getNextStartedActivity().getStringExtra("ext_data"));
        assertTrue(!popup.isShowing());
    }

    @Test
    public void popupTextsKeepTheHoursNayinAndThePillarNames() {
        View shown = shownDay();
        shown.findViewById(R.id.alc_normal_huangli_shichen_view).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        String hour = ((TextView) popup.findViewById(R.id.alc_shichen_text_detail)).getText().toString();
        // The hour detail must contain at least one of the nayin names from Lunar.DATA_NAYIIN.
        assertTrue(hour, java.util.Arrays.stream(com.velviria.alg.lunar.Lunar.DATA_NAYIIN).anyMatch(hour::contains));

        shown.findViewById(R.id.alc_normal_huangli_bazi_view).performClick();
        // The pillar labels stay single characters for the day pillar and the hour pillar.
        assertEquals("日", ((TextView) popup.findViewById(R.id.alc_hl_bazi_rizhu)).getText().toString());
        assertEquals("时", ((TextView) popup.findViewById(R.id.alc_hl_bazi_shizhu)).getText().toString());
    }

    @Test
    public void assistantShowsTheServersTipsInTurn() throws Exception {
        View bubble = page.findViewById(R.id.almanac_main_assistant_layout);
        TextView tip = text(R.id.almanac_main_assistant_tv);
        // Waits for the assistant bubble, which first shows the fixed start tip.
        MainTestAccess.runUntil(() -> bubble.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(app.getString(R.string.almanac_notification_tip_start), tip.getText().toString());

        // Every 5 seconds the tip advances to the next server tip, in the order the server gave
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("今日宜静心，择吉日办大事", tip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("看看今天的时辰吉凶", tip.getText().toString());

        // Tapping the tip opens the web link of the tip currently shown.
        tip.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("https://almanac.example/h5/shichen", web.getStringExtra("ext_data"));
    }
}
