/*
 * Exercises the perpetual calendar screen, WanNianLiActivity, through its own UI under
 * Robolectric. Each test boots the app in startApp and opens the screen by its route. It then
 * moves through dates with the header's date window, taps and swipes on the month view, and nested
 * scrolling of the card list. The helpers read state back from views only. Cards are scrolled into
 * place and laid out before they are read, week cells are looked up on the pager page that is
 * shown, and month cells are located by computing the grid the view draws. Posted work runs only
 * when the main looper is idled, so nearly every action is followed by an idle.
 */
package com.velviria.almanac.perpetualcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.algorithmic.modul.AlgorithmModule;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.calendar.CalendarNavigator;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.util.alc.AlcConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * The perpetual calendar's month grid and week row, and the day cards under them
 * (the header's user entry is in PerpetualCalendarUserTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PerpetualCalendarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        // The static overload is shared with PerpetualCalendarUserTest, which has no @Before and
        // calls it itself.
        startApp(app);
    }

    /** The app's start as far as the calendar needs it: certificate, server, consent, init. */
    static void startApp(Application app) {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        // Initialisation comes last, after consent has been recorded as agreed.
        AppInitializer.initAll(app, true);
    }

    @Test
    public void homeOpensTheMonthGridWhereATappedDayDrivesTheCards() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView pages = (RecyclerView) home.findViewById(com.velviria.almanac.main.R.id.recycleView);
        // The home list fills asynchronously, so the test polls until it has a child before it
        // taps iv_huangli on the first page.
        MainTestAccess.runUntil(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).findViewById(com.velviria.almanac.main.R.id.iv_huangli).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WanNianLiActivity.class.getName(), intent.getComponent().getClassName());
        Activity calendar = start(intent);

        Calendar today = Calendar.getInstance();
        // The toolbar shows the current year and two-digit month, for example 2026年03月, and the
        // today shortcut is hidden while today is the selection.
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(today.getTime()), text(calendar, R.id.alc_calendar_toobar_date_text));
        assertEquals(View.GONE, calendar.findViewById(R.id.alc_menu_today).getVisibility());

        // Picks a day other than today so that the selection moves: on the 1st it taps the 2nd, on
        // any other date the 1st, and both are in the current month.
        int day = today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        tapDay(calendar, today.get(Calendar.YEAR), today.get(Calendar.MONTH), day);
        // Cards show month.day without padding, so a tap on 1 March reads "3.1"; the today
        // shortcut appears once the selection leaves today.
        assertEquals((today.get(Calendar.MONTH) + 1) + "." + day, cardText(calendar, 0, R.id.tv_new_date));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.alc_menu_today).getVisibility());

        calendar.findViewById(R.id.alc_menu_today).performClick();
        idle();
        assertEquals((today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.DAY_OF_MONTH), cardText(calendar, 0, R.id.tv_new_date));
    }

    @Test
    public void dayCardsDescribeThePickedDayAndItsFestival() throws Exception {
        Activity calendar = open(app);
        pick(calendar, false, 2026, 12, 25);

        assertEquals("2026年12月", text(calendar, R.id.alc_calendar_toobar_date_text));
        assertEquals("12.25", cardText(calendar, 0, R.id.tv_new_date));
        assertEquals("冬月十七", cardText(calendar, 0, R.id.tv_nongli));
        assertEquals("圣诞节", ((TextView) weekCell(calendar, "25").findViewById(R.id.alc_calendar_item_day_lunar_text)).getText().toString());
        assertEquals("丙午年 庚子月 癸酉日", cardText(calendar, 0, R.id.tv_year_month_day));
        // yi and ji show five items at most
        assertTrue(cardText(calendar, 0, R.id.tv_text_yi_content).trim().split(" ").length <= 5);
        assertEquals("癸酉", cardText(calendar, 1, R.id.tv_today_bazi3));
        assertTrue(cardText(calendar, 1, R.id.tv_xishen).startsWith("喜神\n"));
        assertTrue(cardText(calendar, 2, R.id.tv_shengxiao_title).matches(".日冲."));

        // the hours card checks the hour of the day (子 spans 23:00 to 00:59)
        RadioGroup hours = (RadioGroup) card(calendar, 3).findViewById(R.id.rgp);
        // Maps the hour to the index of its two-hour branch button: 23:00 gives 24 / 2 % 12 = 0,
        // 00:30 gives 0, and 13:00 gives 7. The current hour's button is both checked and
        // disabled.
        int branch = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) / 2 % 12;
        assertTrue(((RadioButton) hours.getChildAt(branch)).isChecked());
        assertFalse(hours.getChildAt(branch).isEnabled());

        // 择日 opens the date-selection home by its route
        route("/almanac/activity/zerimain");
        // The route is registered before the tap, so the router resolves it to plain Activity, and
        // the intent it starts carries ext_data set to true.
        card(calendar, 0).findViewById(R.id.tv_zeri).performClick();
        Intent zeri = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), zeri.getComponent().getClassName());
        assertTrue(zeri.getBooleanExtra("ext_data", false));
    }

    @Test
    public void aLunarDateFromThePickerLandsOnItsSolarDay() throws Exception {
        Activity calendar = open(app);
        // 2025 has a leap sixth month: 闰六月初一 is 25 July, the seventh month's first day 23 August
        pick(calendar, true, 2025, 18, 1);
        assertEquals("2025年07月", text(calendar, R.id.alc_calendar_toobar_date_text));
        assertEquals("7.25", cardText(calendar, 0, R.id.tv_new_date));

        pick(calendar, true, 2025, 7, 1);
        assertEquals("8.23", cardText(calendar, 0, R.id.tv_new_date));
    }

    @Test
    public void collapsingShowsTheWeekRowAndGridAndRowFollowEachOther() throws Exception {
        Activity calendar = open(app);
        pick(calendar, false, 2026, 3, 10);
        View header = calendar.findViewById(R.id.alc_header);
        View weekRow = calendar.findViewById(R.id.alc_clendar_float_weeklayout);
        RecyclerView cards = (RecyclerView) calendar.findViewById(R.id.alc_clendar_card_recycler_view);
        assertTrue(weekRow.getY() < 0);

        // dragging the cards up collapses the month to one row and slides the week row in
        cards.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        // A 5000 px pre-scroll is far more than the header can shrink, so the month collapses
        // fully. Relayout is needed before heights and positions show the change.
        cards.dispatchNestedPreScroll(0, 5000, new int[2], null);
        cards.stopNestedScroll();
        relayout(calendar);
        // The collapsed header is 60 dp converted to pixels and rounded: at density 1.5 that is 90
        // px.
        assertEquals(Math.round(60 * app.getResources().getDisplayMetrics().density), header.getHeight());
        assertEquals(0f, weekRow.getY(), 0.5f);

        // a day tapped in the week row becomes the grid's selection
        weekCell(calendar, "12").performClick();
        idle();
        assertEquals("3.12", cardText(calendar, 0, R.id.tv_new_date));

        // swiping the grid to the next month moves the week row there (after the settle delay)
        View month = monthView(calendar);
        // Moving the finger left by half the view's width goes to the following month, March to
        // April here. The toolbar changes at once, the week row only after the two-second idle.
        swipe(month, -month.getWidth() / 2f);
        assertEquals("2026年04月", text(calendar, R.id.alc_calendar_toobar_date_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        relayout(calendar);
        View cell = weekCell(calendar, "12");
        // The week row keeps day 12 selected in the new month, and the cards follow to 4.12.
        assertTrue(cell.findViewById(R.id.alc_calendar_item_background).isSelected());
        assertEquals("4.12", cardText(calendar, 0, R.id.tv_new_date));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShippedHolidayListMarksDaysOffAndWorkingDays() throws Exception {
        // first start: no list fetched yet, so the marks come from the app's own holiday file
        assertFalse(new File(app.getCacheDir(), "holiday_" + AlcConfig.languageType + ".txt").exists());
        Activity calendar = open(app);
        pick(calendar, false, 2026, 2, 16);
        View month = monthView(calendar);
        Bitmap bitmap = Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(bitmap));
        // the mark is drawn at the cell's top-left corner: red for a day off, blue for a working day
        assertEquals(0xFFD83C32, cellCorner(bitmap, month, 2026, 1, 16));
        assertEquals(0xFF3C6FD8, cellCorner(bitmap, month, 2026, 1, 14));
        // The 24th is used as a day with neither mark, and only its difference from both colours
        // is checked.
        int plain = cellCorner(bitmap, month, 2026, 1, 24);
        assertTrue(plain != 0xFFD83C32 && plain != 0xFF3C6FD8);
    }

    // --- helpers

    /** The calendar as the app opens it (CalendarNavigator's route). */
    static Activity open(Application app) {
        // CalendarNavigator only records a started intent on the application; start builds the
        // activity from that intent.
        CalendarNavigator.openCalendarMain(app);
        return start(shadowOf(app).getNextStartedActivity());
    }

    private static Activity start(Intent intent) {
        // setup takes the activity through create, start, resume and visible, and the idle then
        // runs what those steps posted.
        Activity activity = Robolectric.buildActivity(WanNianLiActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void relayout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures the decor view exactly at its current size and lays it out again, so views
        // whose size changed after a scroll report their new heights and positions. The idle then
        // runs work that the layout posted.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View card(Activity activity, int position) {
        RecyclerView cards = (RecyclerView) activity.findViewById(R.id.alc_clendar_card_recycler_view);
        // A card that is off screen has no view, so the list is scrolled to it and laid out first.
        // Otherwise findViewByPosition returns null, and the assertion reports the position.
        cards.scrollToPosition(position);
        MainTestAccess.relayout(cards);
        View card = cards.getLayoutManager().findViewByPosition(position);
        assertNotNull("card " + position, card);
        return card;
    }

    private static String cardText(Activity activity, int position, int id) {
        return ((TextView) card(activity, position).findViewById(id)).getText().toString();
    }

    /** Picks a date in the header's date window; lunar months over 12 are leap months. */
    private void pick(Activity activity, boolean lunar, int year, int month, int day) {
        activity.findViewById(R.id.alc_calendar_toobar_date_text).performClick();
        // The header click shows the date window as a PopupWindow, which is read from the
        // application's shadow.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        View content = window.getContentView();
        if (lunar) {
            content.findViewById(R.id.alc_datepicker_datetype_lunar).performClick();
        }
        ((DatePickerView) content.findViewById(R.id.alc_datepicker_view)).setDateTime(year, month, day, 12, 0);
        content.findViewById(R.id.alc_datepicker_confirm).performClick();
        // a move to another month reaches the week row after the calendar's settle delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View monthView(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.alc_calendar_datepicker)).getChildAt(0);
    }

    /** The day's cell bounds in the month view, found in the grid the view shows. */
    private int[] cell(View month, int year, int monthOfYear, int day) {
        // Cells are taken as squares a seventh of the view's width, counted in rows from the top,
        // and null grid entries are skipped. For example, a 700 px view gives a size of 100, so a
        // day in row 2, column 3 returns {300, 200, 100}. A day missing from the grid fails the
        // test.
        AlgorithmModule[][] grid = AlmanacHelper.getMonthGrid(app, year, monthOfYear);
        int size = month.getWidth() / 7;
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < 7; j++) {
                if (grid[i][j] != null && grid[i][j].solarDay == day) {
                    return new int[]{j * size, i * size, size};
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    private void tapDay(Activity activity, int year, int monthOfYear, int day) {
        View month = monthView(activity);
        int[] cell = cell(month, year, monthOfYear, day);
        // The touch lands at the cell's centre, so {300, 200, 100} gives (350, 250). A down and an
        // up at the same point, 50 ms apart, make a tap.
        float x = cell[0] + cell[2] / 2f;
        float y = cell[1] + cell[2] / 2f;
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void swipe(View view, float dx) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    private int cellCorner(Bitmap bitmap, View month, int year, int monthOfYear, int day) {
        int[] cell = cell(month, year, monthOfYear, day);
        // The pixel is sampled 2 px in from the cell's top-left, so a cell at (300, 200) is read
        // at (302, 202).
        return bitmap.getPixel(cell[0] + 2, cell[1] + 2);
    }

    /** The week row's (shown page's) cell with that day number. */
    private static View weekCell(Activity activity, String day) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.alc_calendar_week_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            // The pager also keeps neighbouring pages as children. Only the page whose left edge
            // is within 1 px of the pager's scroll position is the one shown.
            if (Math.abs(page.getLeft() - pager.getScrollX()) > 1) {
                continue;
            }
            ViewGroup week = (ViewGroup) page.findViewById(R.id.alc_week_layout);
            for (int c = 0; c < week.getChildCount(); c++) {
                View cell = week.getChildAt(c);
                if (day.equals(((TextView) cell.findViewById(R.id.alc_calendar_item_day_text)).getText().toString())) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no week cell " + day);
    }

    /** Gives a route whose screen joins the build later a plain activity, to see it opened. */
    static void route(final String path) throws Exception {
        // The group is the first path segment: "/almanac/activity/zerimain" splits into "",
        // "almanac", "activity" and "zerimain", which gives "almanac".
        final String group = path.split("/")[1];
        // The route maps to android.app.Activity, so a click that uses it starts an intent naming
        // Activity, which is what the zeri check expects.
        LogisticsCenter.addRouteGroupDynamic(group, routes ->
                routes.put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, group, 0, 0)));
    }
}
