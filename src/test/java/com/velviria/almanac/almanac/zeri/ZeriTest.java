/*
 * Walks the day-choosing feature the way a user does: the category home, the result list for one
 * activity, a day's detail with schedule, share and wedding-certificate actions, the almanac
 * pager, the hour screen, and favourites. Every page is reached through the app's own navigator or
 * jump protocol, then the next started Intent is read and opened with open. Both local and server
 * results are checked against an oracle computed here from AlmanacHelper or from a direct
 * ApiHelper request. results stores the open date page in dateActivity, which firstRow, openDetail
 * and the favourites test read afterwards.
 */
package com.velviria.almanac.almanac.zeri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.almanac.zeri.bean.CollectItemBean;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.collect.CollectManager;
import com.velviria.almanac.almanac.zeri.detail.ZeriResultFragment;
import com.velviria.almanac.almanac.zeri.view.ZeriLinkSpan;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.api.ApiHelper;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;
import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.almanac.util.JumpProtocol;
import com.velviria.almanac.util.ZeriExtraModel;
import com.velviria.almanac.util.common.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/** Choosing days and hours, from the date-selection home to favourites. */
@RunWith(RobolectricTestRunner.class)
public class ZeriTest {

    /**
     * The Robolectric application that router, preferences, server calls and started Intents all
     * go through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        // Order matters: the certificate and test server are set up and privacy is agreed before
        // initAll, and CollectManager.release clears favourites state left by an earlier test.
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        CollectManager.release();
    }

    /** A new process: the router (initialised once per JVM) starts pages from this test's application. */
    @Before
    public void routeFromThisApp() throws Exception {
        TabsTesting.routeFromThisApp(app);
    }

    @Test
    public void dateHomeListsTheCategoriesOfEachTabAndOpensTheirResults() throws Exception {
        // The router starts the page from the application, so next() collects the Intent and open
        // builds the activity.
        AlmanacNavigator.openZeriMain(app);
        Activity home = open(ZeRiMainActivity.class, next());
        // texts gathers every TextView's text in the content tree, so this checks that group and
        // category names from the yi tab are all present.
        assertTrue(texts(home.findViewById(R.id.alc_zeri_main_content)).containsAll(List.of("常用", "嫁娶", "结婚", "装修", "祭祀")));

        home.findViewById(R.id.alc_zeri_lly_ji).performClick();
        // Idling lets the tab switch's fragment change take effect before the visible fragment is
        // looked up.
        idle();
        View ji = visibleFragment((FragmentActivity) home).getView();
        MainTestAccess.relayout(ji);
        // the ji tab's first group holds what is avoided most: 装修 is not among them
        assertTrue(texts(ji).containsAll(List.of("常用", "出行", "动土")));
        assertFalse(texts(ji).contains("装修"));
        // withText returns null when no view matches, so a missing 出行 fails here with a
        // NullPointerException.
        withText(ji, "出行").performClick();
        Intent date = next();
        assertEquals(ZeriDateActivity.class.getName(), date.getComponent().getClassName());
        ZeriType type = (ZeriType) date.getSerializableExtra("ext_data");
        assertEquals("出行", type.name);
        // A category from the ji tab must carry isYi false in the ZeriType it passes on.
        assertFalse(type.isYi);

        // clickMenuItem routes through the activity's options-item handling, just as a real menu
        // tap does.
        shadowOf(home).clickMenuItem(R.id.alc_zeri_menu_collect);
        assertEquals(ZeriCollectActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void localResultsAreTheDaysOfTheRangeWithTheActivityThatDoNotClashWithTheBirth() throws Exception {
        Calendar birth = Calendar.getInstance();
        // Calendar.getInstance keeps the current time of day; only the date of the stored birth is
        // meant to matter.
        birth.set(1990, Calendar.MARCH, 1);
        // The birth switch and date are written before results opens the page, so the page reads
        // them when it loads.
        PreferenceUtils.setBooleanByKey(app, "key_zeri_is_open_birth", true);
        PreferenceUtils.setLongValue(app, "key_zeri_male", birth.getTimeInMillis());
        List<ResultData.Item> items = results(new ZeriType("出行", 7, true));

        // the oracle: every day from today to three months ahead whose yi holds 出行, less the
        // days that clash with a 1990 (horse) birth
        List<String> expected = new ArrayList<>();
        boolean clashDropped = false;
        // Both ends carry the current time of day, so the loop below visits every calendar day
        // from today to the same date three months on, end date included.
        Calendar day = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 3);
        while (!day.after(end)) {
            AlmanacData data = AlmanacHelper.getAlmanacData(app, day, false);
            if (data.yidata.toString().contains("出行")) {
                // Two animals clash when they are six places apart on the twelve-animal cycle: a
                // day with index 2 clashes with a birth index of 8, since (2 + 6) % 12 is 8.
                if ((data.animal + 6) % 12 == Lunar.getAnimalIndex(1990)) {
                    clashDropped = true;
                } else {
                    expected.add(key(day));
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Guards against a range with no clashing day, where the exclusion would go unchecked.
        assertTrue(clashDropped);
        List<String> got = new ArrayList<>();
        for (ResultData.Item item : items) {
            got.add(item.year + "-" + item.month + "-" + item.day);
            // Besides the exact comparison below, no kept day may clash with the horse, and the
            // message shows the animal that did clash.
            assertFalse(item.noAnaimal, "马".equals(item.noAnaimal));
        }
        // Order is compared too, so the page must list the days in ascending date order.
        assertEquals(expected, got);
    }

    @Test
    public void weddingDaysComeFromTheServerInsideTheRangeWithoutTheCouplesClashes() throws Exception {
        coupleBirths();
        List<ResultData.Item> items = results(new ZeriType("结婚", 13, true, true));
        assertFalse(items.isEmpty());
        Calendar today = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 3);
        for (ResultData.Item item : items) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(item.timeStamp);
            // The day key is the failure message; each server day must lie between the start of
            // today and the same time three months on.
            assertTrue(key(c), !c.after(end) && !c.before(startOfDay(today)));
            // 1990 is a horse year and 1992 a monkey year (both births fall after 立春), so neither
            // animal may clash with any returned day.
            assertFalse(Set.of("马", "猴").contains(item.noAnaimal));
            assertTrue(Set.of("成", "定", "开", "满", "危").contains(item.jian_chu));
            // with the bride's birth the server adds her 利月 before the clash
            assertTrue(item.detail.get(0).title.endsWith("利月"));
        }

        // without the births the same range holds days that clash with the couple
        boolean clash = false;
        // pages starts at 1 and is replaced by total_pages from each answer, so every page is
        // fetched; a first answer with total_pages 0 stops after one request.
        for (int page = 1, pages = 1; page <= pages; page++) {
            JSONObject dates = choice(today, end, page);
            pages = dates.getInt("total_pages");
            JSONArray list = dates.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                // A single clash on any page is enough to show that the births were what filtered
                // the days above.
                clash |= Set.of("马", "猴").contains(list.getJSONObject(i).getString("sheng_xiao_chong"));
            }
        }
        assertTrue(clash);
    }

    @Test
    public void resultDetailShowsTheDayAndSchedulesIt() throws Exception {
        coupleBirths();
        // results fills dateActivity, which openDetail uses to tap the same first row this item
        // came from.
        ResultData.Item item = results(new ZeriType("结婚", 13, true, true)).get(0);
        Activity detail = openDetail();
        String gongli = text(detail, R.id.almanac_zeri_gongli_tv);
        assertTrue(gongli, gongli.startsWith("公历：" + item.year + "年" + item.month + "月" + item.day + "日"));
        List<String> titles = new ArrayList<>();
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.almanac_zeri_bottom_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.almanac_zeri_detail_title_tv)).getText().toString());
        }
        // The rows come in fixed order, with the server's first detail title (the bride's 利月
        // checked above) in third place.
        assertEquals(List.of("吉时", "吉神方位", item.detail.get(0).title, "相冲生肖"), titles);

        detail.findViewById(R.id.almanac_zeri_schedule_btn).performClick();
        Intent schedule = next();
        assertEquals("结婚", schedule.getStringExtra("ext_data_3"));
        // The schedule time is cut back to midnight before comparing, so the result's timeStamp
        // must itself be local midnight of the day.
        assertEquals(item.timeStamp, startOfDay(schedule.getLongExtra("ext_data_2", 0)));

        Spanned span = (Spanned) ((TextView) detail.findViewById(R.id.almanac_zeri_gongli_tv)).getText();
        // Clicks the link span inside the Gregorian date text directly, since a plain view click
        // would not hit the span.
        span.getSpans(0, span.length(), ZeriLinkSpan.class)[0].onClick(detail.findViewById(R.id.almanac_zeri_gongli_tv));
        Intent huangli = next();
        assertEquals(HuangliActivity.class.getName(), huangli.getComponent().getClassName());
        assertEquals(item.timeStamp, startOfDay(huangli.getLongExtra("ext_data", 0)));
    }

    @Test
    public void huangliPagerShowsTheDayAndTurnsToTheNext() throws Exception {
        Calendar day = Calendar.getInstance();
        // set keeps today's time of day; 6 February 2027 is the first day of the lunar year, hence
        // 正月初一 below.
        day.set(2027, Calendar.FEBRUARY, 6);
        AlmanacNavigator.openHuangli(app, day.getTimeInMillis());
        Activity huangli = open(HuangliActivity.class, next());
        // The title is filled asynchronously, so waitUntil polls for it and the assertion fails if
        // it never appears.
        assertTrue(TabsTesting.waitUntil(() -> "2027年02月06日".equals(text(huangli, R.id.almanac_huangli_title_menu_date_tv))));
        assertTrue(text(huangli, R.id.almanac_huangli_title_menu_lunar_tv).contains("正月初一"));

        android.support.v4.view.ViewPager pager = huangli.findViewById(R.id.almanac_view_pager_controller);
        // One page forward with no smooth scroll must move the title exactly one day.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertTrue(TabsTesting.waitUntil(() -> "2027年02月07日".equals(text(huangli, R.id.almanac_huangli_title_menu_date_tv))));
    }

    @Test
    public void hourDetailGivesTheServersAdviceAndTheNextFourGoodDays() throws Exception {
        ZeriExtraModel extra = new ZeriExtraModel();
        extra.setTitle("出行");
        extra.setTarget("出行");
        JumpProtocol.GotoParams params = new JumpProtocol.GotoParams();
        params.setActionType(4);
        params.setZeriItemExtra(extra);
        // jump returns true when it handled the parameters and started the hour screen, whose
        // Intent next() then collects.
        assertTrue(JumpProtocol.jump(app, params));
        Activity zeshi = open(ZeshiSpecialActivity.class, next());
        // The server's advice arrives asynchronously, so the test first waits for its view to
        // become visible.
        assertTrue(TabsTesting.waitUntil(() -> zeshi.findViewById(R.id.almanac_zeri_gua_desc_tv).getVisibility() == View.VISIBLE));
        assertTrue(texts(zeshi.findViewById(R.id.almanac_zeri_bottom_container)).contains("卦象建议"));

        assertTrue(TabsTesting.waitUntil(() -> !text(zeshi, R.id.almanac_zeri_special_btv02).isEmpty()));
        Calendar day = Calendar.getInstance();
        List<String> expected = new ArrayList<>();
        // The oracle starts tomorrow: the day is advanced before each check, and the loop collects
        // the first four days whose yi holds 出行, by day of month only.
        while (expected.size() < 4) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            if (AlmanacHelper.getAlmanacData(app, day, false).yidata.toString().contains("出行")) {
                expected.add(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            }
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Resource ids are looked up by built names, so i = 0 reads almanac_zeri_special_btv02
            // and i = 3 reads almanac_zeri_special_btv32.
            shown.add(text(zeshi, R.id.class.getField("almanac_zeri_special_btv" + i + "2").getInt(null)));
        }
        assertEquals(expected, shown);

        // Tapping the first block reopens the hour screen for the first of those four days.
        zeshi.findViewById(R.id.almanac_zeri_special_blay0).performClick();
        Intent again = next();
        assertEquals(ZeshiSpecialActivity.class.getName(), again.getComponent().getClassName());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(again.getLongExtra("ext_data_2", 0));
        assertEquals(expected.get(0), String.valueOf(first.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void shareImageCarriesTheDetailsOfTheDay() throws Exception {
        coupleBirths();
        results(new ZeriType("结婚", 13, true, true));
        Activity detail = openDetail();
        detail.findViewById(R.id.almanac_zeri_share_btn).performClick();
        Activity share = open(ZeriShareActivity.class, next());
        // The share page spells the activity name out with separators, and its content holds four
        // rows.
        assertEquals("结 / 婚 / 吉 / 日", text(share, R.id.almanac_zeri_share_title_tv));
        assertEquals(4, ((ViewGroup) share.findViewById(R.id.almanac_zeri_share_content_container)).getChildCount());

        share.findViewById(R.id.almanac_zeri_share_btn).performClick();
        Intent chooser = next();
        // The share button starts a chooser whose EXTRA_INTENT is the actual ACTION_SEND.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is looked up under cacheDir/share by the Uri's last path segment, so that
        // segment must be the PNG's file name.
        File file = new File(new File(app.getCacheDir(), "share"), image.getLastPathSegment());
        assertTrue(file.getPath(), file.getName().endsWith(".png") && file.length() > 0);
    }

    @Test
    public void weddingCertificateIsMadeForTheCoupleOnTheChosenDay() throws Exception {
        coupleBirths();
        ResultData.Item item = results(new ZeriType("结婚", 13, true, true)).get(0);
        Activity detail = openDetail();
        detail.findViewById(R.id.almanac_zeri_marry_btn).performClick();
        Activity form = open(HunJiaAdditionalActivity.class, next());
        // the couple's births saved on the results page are the form's dates
        assertEquals("1990年3月1日", text(form, R.id.alc_zeri_hunjia_addition_time_male_text));
        assertEquals("1992年5月20日", text(form, R.id.alc_zeri_hunjia_addition_time_female_text));

        form.findViewById(R.id.alc_zeri_hunjia_addition_build_text).performClick();
        // Building with both names empty only shows a toast and starts nothing.
        assertEquals("请填写双方姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.alc_zeri_hunjia_addition_name_male_edit)).setText("张三");
        ((EditText) form.findViewById(R.id.alc_zeri_hunjia_addition_name_female_edit)).setText("李四");
        form.findViewById(R.id.alc_zeri_hunjia_addition_build_text).performClick();
        Intent card = next();
        assertEquals("张三", card.getStringExtra("ext_data_1"));
        Lunar lunar = (Lunar) card.getSerializableExtra("ext_data_5");
        // The Lunar passed on must fall on the chosen result's Gregorian day, which the item holds
        // as a String.
        assertEquals(item.day, String.valueOf(lunar.getSolarDay()));

        Activity certificate = open(HunjiashuActivity.class, card);
        View view = certificate.findViewById(R.id.alc_zeri_huanjiashu_view);
        // open relays the window out, so the certificate view has a real size; a zero size would
        // make createBitmap throw.
        assertTrue(view.getWidth() > 0);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // Drawing into an off-screen bitmap runs the view's full drawing code, so the test fails
        // if drawing throws.
        view.draw(new android.graphics.Canvas(bitmap));
    }

    @Test
    public void aCollectedDayShowsInFavouritesAndIsGoneAfterDelete() throws Exception {
        ResultData.Item first = results(new ZeriType("出行", 7, true)).get(0);
        // The star on the first result row saves that day to favourites.
        firstRow().findViewById(R.id.almanac_zeri_item_commit).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // The menu belongs to the date page stored by results, not to the favourites screen.
        shadowOf(dateActivity).clickMenuItem(R.id.almanac_zeri_menu_shoucang);
        Activity favourites = open(ZeriCollectActivity.class, next());
        ListView list = favourites.findViewById(R.id.alc_base_listview);
        // The favourites list loads asynchronously, and its adapter count includes footers, so one
        // saved day means a count of one plus the footer count.
        assertTrue(TabsTesting.waitUntil(() -> list.getAdapter().getCount() == 1 + list.getFooterViewsCount()));
        ResultData.Item shown = ((CollectItemBean) list.getAdapter().getItem(0)).item;
        assertEquals(first.year + first.month + first.day, shown.year + shown.month + shown.day);
        assertEquals("出行", shown.zeriType.name);

        shadowOf(favourites).clickMenuItem(R.id.alc_menu_zeri_collect_del);
        idle();
        // Entering delete mode rebuilds the rows, so the list is idled and laid out again before
        // its first row's checkbox is clicked.
        MainTestAccess.relayout(list);
        list.getChildAt(0).findViewById(R.id.alc_zeri_collect_item_select_cb).performClick();
        shadowOf(favourites).clickMenuItem(R.id.alc_menu_zeri_collect_save);
        assertTrue(TabsTesting.waitUntil(() -> list.getAdapter().getCount() == list.getFooterViewsCount()));
        // Both the list and the stored favourites must be empty after the save.
        assertTrue(CollectManager.getInstance(app).getAllItems().isEmpty());
    }

    // ---- steps ----

    private FragmentActivity dateActivity;

    /** Opens the results of a category the way the home's grid does and waits for the yi page's list. */
    private List<ResultData.Item> results(ZeriType type) throws Exception {
        // Opens the date page the same way the home's grid does, through the navigator, and
        // collects the started Intent.
        AlmanacNavigator.openZeriDate(app, type);
        dateActivity = (FragmentActivity) open(ZeriDateActivity.class, next());
        // Results come from local calculation or from the server, so the test polls until the yi
        // page's adapter holds data.
        assertTrue(TabsTesting.waitUntil(() -> !adapter().getData().isEmpty()));
        MainTestAccess.relayout(dateActivity.getWindow().getDecorView());
        // Returns the adapter's own data list, so later adapter changes show through it.
        return adapter().getData();
    }

    @SuppressWarnings("unchecked")
    private BaseQuickAdapter<ResultData.Item, ?> adapter() {
        // The cast is unchecked; the result list is expected to use a BaseQuickAdapter of
        // ResultData.Item.
        return (BaseQuickAdapter<ResultData.Item, ?>) resultList().getAdapter();
    }

    private RecyclerView resultList() {
        for (Fragment f : dateActivity.getSupportFragmentManager().getFragments()) {
            // The date page holds more than one result fragment; only the one whose ZeriType has
            // isYi set is used.
            if (f instanceof ZeriResultFragment && ((ZeriType) f.getArguments().getSerializable("ext_data")).isYi) {
                return f.getView().findViewById(R.id.alc_zeri_date_rv);
            }
        }
        throw new AssertionError("no yi page");
    }

    /** Taps the first result of the open results page. */
    private Activity openDetail() throws Exception {
        firstRow().performClick();
        return open(ZeriDetailActivity.class, next());
    }

    /** The first result's row (the header is row 0). */
    private View firstRow() {
        RecyclerView list = resultList();
        // Position 0 is the header, so the first result is at 1; scrolling and laying out make
        // findViewByPosition return a bound row instead of null.
        list.scrollToPosition(1);
        MainTestAccess.relayout(list);
        return list.getLayoutManager().findViewByPosition(1);
    }

    private void coupleBirths() {
        Calendar male = Calendar.getInstance();
        male.set(1990, Calendar.MARCH, 1);
        Calendar female = Calendar.getInstance();
        female.set(1992, Calendar.MAY, 20);
        // Turns the birth filter on and stores both birth dates before results opens the page;
        // each Calendar keeps today's time of day.
        PreferenceUtils.setBooleanByKey(app, "key_zeri_is_open_birth", true);
        PreferenceUtils.setLongValue(app, "key_zeri_male", male.getTimeInMillis());
        PreferenceUtils.setLongValue(app, "key_zeri_famale", female.getTimeInMillis());
    }

    /** One page of the server's wedding days for the range, asked the way the results page asks, without births. */
    private JSONObject choice(Calendar start, Calendar end, int page) throws Exception {
        // A one-element array lets the anonymous callback hand its answer back, because captured
        // locals must be effectively final.
        final JSONObject[] answer = new JSONObject[1];
        // The request uses the same category, code, range and page as the results page, with both
        // trailing values 0.
        ApiHelper.fetchChoice(app, "结婚", 13, start.getTimeInMillis(), end.getTimeInMillis(), 0, 0, page, new BaseHttpCallback(app) {
            @Override
            public void onSuccess(String json) {
                try {
                    answer[0] = new JSONObject(json);
                } catch (Exception e) {
                    // A JSON parse failure leaves answer[0] null, so the wait below times out and
                    // the assertion fails.
                    throw new IllegalStateException(e);
                }
            }
        });
        assertTrue(TabsTesting.waitUntil(() -> answer[0] != null));
        // Only the dates object is returned; callers read total_pages and list from it.
        return answer[0].getJSONObject("dates");
    }

    private Intent next() {
        // Idles first so a start posted to the main looper has happened; getNextStartedActivity
        // consumes the Intent, so each call returns a newer one.
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity to resumed; the idle and relayout then let async first loads
        // run and list rows appear.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        MainTestAccess.relayout(activity.getWindow().getDecorView());
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment visibleFragment(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no visible fragment");
    }

    private static String key(Calendar c) {
        // Calendar.MONTH is zero-based, hence the +1; fields are not padded, so 5 March 2026 is
        // 2026-3-5, and the result items' fields must match that form.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar startOfDay(Calendar c) {
        // Works on a clone so the caller's Calendar keeps its time; 14:37 on a day becomes
        // 00:00:00.000 of that same day.
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return startOfDay(c).getTimeInMillis();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Set<String> texts(View view) {
        // Depth-first collection into a set, so repeated texts count once and only membership can
        // be checked.
        Set<String> all = new HashSet<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    private static View withText(View view, String text) {
        // Matches the whole text exactly and returns the first match in child order, or null if
        // none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
