/*
 * Robolectric tests for the huangli page's card feed, the card manager and individual cards. Each
 * test starts the app, may log in a test user or set an online-config value first, then opens the
 * page or the manager through HuangliPageTesting and checks the cards they show and the screens
 * they start. Opened screens go into the OpenedScreens rule, which destroys them after the test;
 * closeLast is called mid-test so that the next page is built fresh and reads the new settings.
 * CardViewFactory's singleton cardTypes list gives the feed's order and is read directly to find
 * cards and check their positions.
 */
package com.velviria.almanac.almanac.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.db.CacheManager;
import com.velviria.almanac.almanac.HuangliActivity;
import com.velviria.almanac.almanac.HuangliPageTesting;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.card.adapter.CardManagerAdapter;
import com.velviria.almanac.almanac.card.model.CardItem;
import com.velviria.almanac.almanac.card.ui.CardManageActivity;
import com.velviria.almanac.almanac.card.ui2.CardDao;
import com.velviria.almanac.almanac.card.ui2.CardDbHelper;
import com.velviria.almanac.almanac.cesuan.ShiChenDetailActivity;
import com.velviria.almanac.almanac.cesuan.TabCardDetailActivity;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.util.alc.UserInfoHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.OnlineConfig;

/**
 * The card feed on the huangli page, the card manager and the cards.
 */
@RunWith(RobolectricTestRunner.class)
public class CardFeedTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Destroys every screen added through it after each test, newest first.
     */
    @Rule
    public final HuangliPageTesting.OpenedScreens opened = new HuangliPageTesting.OpenedScreens();

    @Before
    public void setUp() throws Exception {
        HuangliPageTesting.startApp(app);
    }

    private HuangliActivity page() throws Exception {
        ActivityController<HuangliActivity> page = HuangliPageTesting.openPage(app);
        opened.add(page);
        return page.get();
    }

    private CardManageActivity manager() throws Exception {
        // The manager is reached by its route, like the page.
        ActivityController<CardManageActivity> manager = HuangliPageTesting.open(app, "/almanac/activity/cardsmanage", CardManageActivity.class);
        opened.add(manager);
        RecyclerView rows = (RecyclerView) manager.get().findViewById(R.id.drag_recycleview);
        // Waits until the manager's list holds more than three rows, then idles so their views are
        // bound.
        MainTestAccess.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 3);
        shadowOf(Looper.getMainLooper()).idle();
        return manager.get();
    }

    private static List<String> selectedTitles(CardManageActivity manager) {
        RecyclerView rows = (RecyclerView) manager.findViewById(R.id.drag_recycleview);
        List<String> titles = new ArrayList<>();
        for (CardItem item : ((CardManagerAdapter) rows.getAdapter()).getData()) {
            // Rows without a bean are skipped, and only selected rows are kept, in the order
            // shown.
            if (item.bean != null && item.selected) {
                titles.add(item.bean.getMenus_title());
            }
        }
        return titles;
    }

    /** The card store the app holds open (a process-wide singleton). */
    private CardDbHelper localCards() throws Exception {
        // Reads CardDao's private dbHelper by reflection so the test can delete one user's rows
        // directly.
        java.lang.reflect.Field helper = CardDao.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        return (CardDbHelper) helper.get(CardDao.getInstance(app));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void cardOrderIsKeptPerUserAndComesBackFromTheServer() throws Exception {
        TabsTesting.logIn(app, "7001", "甲");
        CardManageActivity manager = manager();
        assertEquals("吉日查询", selectedTitles(manager).get(0));
        RecyclerView rows = (RecyclerView) manager.findViewById(R.id.drag_recycleview);
        MainTestAccess.relayout(manager.getWindow().getDecorView());
        // Deleting the first row takes that card out of the selection, so the next card must move
        // to the top.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.alc_card_manager_item_delete_image).performClick();
        // The condition never holds, so pending work such as saving and syncing gets the whole
        // wait before the order is read again.
        MainTestAccess.runUntil(() -> false);
        assertEquals("每日宜忌", selectedTitles(manager).get(0));

        TabsTesting.logIn(app, "7002", "乙");
        // A second user still sees the default order, so the change is stored per user.
        assertEquals("吉日查询", selectedTitles(manager()).get(0));

        // A new phone for the first user: no local cards, the synced order comes from the server.
        localCards().getWritableDatabase().delete(CardDbHelper.TABLE_CARD, "user_id=?", new String[]{"7001"});
        CacheManager.getInstance().clear();
        TabsTesting.logIn(app, "7001", "甲");
        List<String> restored = selectedTitles(manager());
        assertEquals("每日宜忌", restored.get(0));
        // The order restored from the server must keep the deletion as well as the new first card.
        assertTrue(!restored.contains("吉日查询"));

        // The feed follows the saved order.
        HuangliActivity page = page();
        // A card type left out of the saved order has no view in the feed, and card 47 sits right
        // after the entry at index 0.
        assertNull(HuangliPageTesting.card(page, 44));
        assertEquals("每日宜忌", text(HuangliPageTesting.card(page, 47), R.id.alc_home_hl_card_name));
        assertEquals(1, CardViewFactory.getInstance().cardTypes.indexOf(47));
    }

    @Test
    public void theFeedReloadsWhenTheCardManagerCloses() throws Exception {
        HuangliActivity page = page();
        // The card manager is opened for a result; feeding RESULT_OK back to the page must make it
        // reload the feed and show the tip toast.
        AlmanacNavigator.openCardsManageForResult(page);
        Intent manage = shadowOf(app).getNextStartedActivity();
        shadowOf(page).receiveResult(manage, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.alc_almanac_card_tips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCacheShowsTheDefaultCardsAndOnlineSwitchesHideCards() throws Exception {
        TabsTesting.logIn(app, "7101", "丙");
        HuangliActivity page = page();
        List<Integer> types = CardViewFactory.getInstance().cardTypes;
        MainTestAccess.runUntil(() -> types.size() > 4); // the saved cards replace the first default list
        // The first entry is -1, followed by 44; 39 is in the list and 1 is not, until the online
        // switch below is set.
        assertEquals(-1, (int) types.get(0));
        assertEquals(44, (int) types.get(1));
        assertTrue(types.contains(39));
        assertTrue(!types.contains(1));
        // Destroys this page so the next one is built after the config change.
        opened.closeLast();

        // With the hl_head_line config set, a new page must include a card of type 1.
        OnlineConfig.put(app, "hl_head_line", "{\"skip\":\"web\",\"titile\":\"今日头条\",\"content\":\"https://almanac.example/h5/news\"}");
        HuangliActivity again = page();
        View headline = HuangliPageTesting.card(again, 1);
        assertNotNull(headline);
    }

    @Test
    public void yijiShichenAndShenshaCardsOpenTheirDetails() throws Exception {
        HuangliActivity page = page();
        View yiji = HuangliPageTesting.card(page, 47);
        // The yi-ji card's text starts with the yi label and a full-width colon.
        assertTrue(text(yiji, R.id.alc_card_day_text).startsWith("宜："));
        View shichen = HuangliPageTesting.card(page, 32);
        // The hour roots 0 and 6 sit in two rows whose children add up to 12 entries.
        assertEquals(12, ((android.view.ViewGroup) shichen.findViewById(R.id.alc_card_shichen_root_0).getParent()).getChildCount()
                + ((android.view.ViewGroup) shichen.findViewById(R.id.alc_card_shichen_root_6).getParent()).getChildCount());
        shichen.findViewById(R.id.alc_home_hl_more_btn).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ShiChenDetailActivity.class.getName(), detail.getComponent().getClassName());
        ShiChenDetailActivity shichenDetail = Robolectric.buildActivity(ShiChenDetailActivity.class, detail).setup().get();
        assertNotNull(shichenDetail.findViewById(R.id.alc_shichen_viewpager));

        ActivityController<TabCardDetailActivity> shensha = Robolectric.buildActivity(TabCardDetailActivity.class,
                new Intent(app, TabCardDetailActivity.class).putExtra("ext_data_1", false)).setup();
        opened.add(shensha);
        MainTestAccess.relayout(shensha.get().getWindow().getDecorView());
        TextView analysis = (TextView) shensha.get().findViewById(R.id.alc_tabcard_analysis_text);
        assertTrue(analysis.getText().toString().startsWith(app.getString(R.string.almanac_jishen_yichu_analysis)));
    }

    @Test
    public void entranceVoiceAndFortuneCardsShowTheServersContent() throws Exception {
        TabsTesting.logIn(app, "7201", "丁");
        // A saved fortune contact gives the fortune card a name to show.
        UserInfoHelper.saveYunshiContacts(app, "{\"name\":\"张三\",\"city\":\"北京\",\"sex\":true,\"birth\":631152000,\"islunar\":false}");
        HuangliActivity page = page();

        View zeri = HuangliPageTesting.card(page, 44);
        android.support.v4.view.ViewPager entries = (android.support.v4.view.ViewPager) zeri.findViewById(R.id.almanac_zeri_item_viewpager);
        MainTestAccess.runUntil(() -> entries.getAdapter() != null);
        MainTestAccess.relayout(page.getWindow().getDecorView());
        // "全部" goes first; the server's last entry makes room for it.
        android.view.ViewGroup firstPage = (android.view.ViewGroup) entries.getChildAt(0);
        assertEquals("全部分类", ((TextView) ((android.view.ViewGroup) firstPage.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("结婚", ((TextView) ((android.view.ViewGroup) firstPage.getChildAt(1)).getChildAt(1)).getText().toString());

        View voice = HuangliPageTesting.card(page, 39);
        MainTestAccess.runUntil(() -> text(voice, R.id.almanac_yuyin_paise_count_tv).length() > 0);
        assertTrue(text(voice, R.id.almanac_yuyin_daily_title).matches("主题:\\S+"));
        // The praise count is read after the server fills it; one tap must raise it by one, a
        // second tap only shows the already-praised toast.
        int praises = Integer.parseInt(text(voice, R.id.almanac_yuyin_paise_count_tv));
        voice.findViewById(R.id.almanac_yuyin_praise_layout).performClick();
        MainTestAccess.runUntil(() -> false);
        assertEquals(String.valueOf(praises + 1), text(voice, R.id.almanac_yuyin_paise_count_tv));
        voice.findViewById(R.id.almanac_yuyin_praise_layout).performClick();
        assertEquals(app.getString(R.string.almanac_yuyin_praise_already), ShadowToast.getTextOfLatestToast());
        // the host's player knows no media: the day's audio plays as 65 s, as a phone streams it
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(65000, 0));
        voice.findViewById(R.id.almanac_yuyin_play_layout).performClick();
        // Playing switches the button's label to its pause text.
        MainTestAccess.runUntil(() -> text(voice, R.id.almanac_yuyin_play_tv).equals(app.getString(R.string.almanac_yuyin_play_pause)));
        assertEquals(app.getString(R.string.almanac_yuyin_play_pause), text(voice, R.id.almanac_yuyin_play_tv));

        View fortune = HuangliPageTesting.card(page, 46);
        MainTestAccess.runUntil(() -> text(fortune, R.id.alc_card_day_text).startsWith("张三"));
        // The fortune line must hold the contact's name, a whole-number score and the two
        // directions.
        assertTrue(text(fortune, R.id.alc_card_day_text), text(fortune, R.id.alc_card_day_text).matches("张三：今日运势 \\d+ 分，财神在\\S+，桃花在\\S+"));
    }

    @Test
    public void promotionSlotsFollowTheirOnlineSwitch() throws Exception {
        // With the switch open, card 50 opens the configured link; with it closed, a new page's
        // card 50 only shows the out-of-date toast.
        OnlineConfig.put(app, "alc_home_yggy_entrance_gray", "{\"isOpen\":true,\"url\":\"https://almanac.example/h5/gongyi\"}");
        HuangliActivity page = page();
        View gongyi = HuangliPageTesting.card(page, 50);
        gongyi.findViewById(R.id.almanac_dynamic_content_image).performClick();
        assertEquals("https://almanac.example/h5/gongyi", shadowOf(app).getNextStartedActivity().getStringExtra("ext_data"));

        OnlineConfig.put(app, "alc_home_yggy_entrance_gray", "{\"isOpen\":false}");
        // The page is destroyed before the new one is opened so the closed switch is read.
        opened.closeLast();
        gongyi = HuangliPageTesting.card(page(), 50);
        gongyi.findViewById(R.id.almanac_dynamic_content_image).performClick();
        assertEquals(app.getString(R.string.alc_almanac_card_outdate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fortuneAndOnlineToolCardsShowTheToolsOfTheCardConfiguration() throws Exception {
        HuangliActivity page = page();
        View precise = HuangliPageTesting.card(page, 41);
        View left = precise.findViewById(R.id.alc_huangli_cesuan_left);
        // The left tool gets its tag only once the card configuration has loaded.
        MainTestAccess.runUntil(() -> left.getTag() != null);
        RecyclerView grid = (RecyclerView) precise.findViewById(R.id.alc_huangli_cesuan_gv);
        // The card's tool grid must hold three tools from the configuration.
        assertEquals(3, grid.getAdapter().getItemCount());
        left.performClick();
        assertEquals("https://almanac.example/h5/cesuan/bazi", shadowOf(app).getNextStartedActivity().getStringExtra("ext_data"));

        View online = HuangliPageTesting.card(page, 38);
        MainTestAccess.runUntil(() -> text(online, R.id.almanac_online_content_tv0).length() > 0);
        assertEquals("姓名测试", text(online, R.id.almanac_online_content_tv0));
        // The loading-failure view stays hidden once the online tools have loaded.
        assertEquals(View.GONE, online.findViewById(R.id.alc_item_loading_fali_view).getVisibility());
        online.findViewById(R.id.almanac_online_content_lv3).performClick();
        assertEquals("https://almanac.example/h5/cesuan/qiming", shadowOf(app).getNextStartedActivity().getStringExtra("ext_data"));
    }

    @Test
    public void newsCardShowsTheMessageModulesNewsAndOpensOne() throws Exception {
        View news = HuangliPageTesting.card(page(), 40);
        android.view.ViewGroup rows = (android.view.ViewGroup) news.findViewById(R.id.alc_hot_zixun_contentview);
        // Waits for exactly three news rows; the first must be the message module's first item,
        // and tapping it opens its link.
        MainTestAccess.runUntil(() -> rows.getChildCount() == 3);
        TextView first = (TextView) rows.getChildAt(0).findViewById(R.id.alc_home_hl_news_text);
        assertEquals("冬至将至：各地习俗一览", first.getText().toString());
        first.performClick();
        assertEquals("https://almanac.example/h5/news/1", shadowOf(app).getNextStartedActivity().getStringExtra("ext_data"));
    }

    @Test
    public void addedWeatherCardShowsTheFirstCitysLifeIndex() throws Exception {
        // Following a city gives the weather card data to show.
        com.velviria.almanac.weather.WeatherTesting.follow(app, "101010100", "北京");
        CardManageActivity manager = manager();
        RecyclerView rows = (RecyclerView) manager.findViewById(R.id.drag_recycleview);
        // Waits until the manager holds more than 15 rows, then walks the rows that have a bean
        // until one with menus_id 53.
        MainTestAccess.runUntil(() -> ((CardManagerAdapter) rows.getAdapter()).getData().size() > 15);
        List<CardItem> items = ((CardManagerAdapter) rows.getAdapter()).getData();
        int row = 0;
        while (items.get(row).bean == null || items.get(row).bean.getMenus_id() != 53) {
            row++;
        }
        // The row is scrolled into view and laid out so its holder exists before its add button is
        // clicked.
        rows.scrollToPosition(row);
        MainTestAccess.relayout(manager.getWindow().getDecorView());
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.alc_card_manager_item_add_image).performClick();
        // Closing the manager before opening the page makes the new page read the order that
        // includes the added weather card.
        opened.closeLast();

        HuangliActivity page = page();
        MainTestAccess.runUntil(() -> CardViewFactory.getInstance().cardTypes.size() > 4);
        View weather = HuangliPageTesting.card(page, 53);
        android.widget.GridView guide = (android.widget.GridView) weather.findViewById(R.id.alc_weather_guideView);
        MainTestAccess.runUntil(() -> guide.getAdapter() != null);
        // The card's life-index grid must hold six entries, the first titled for dressing, with
        // one of four levels.
        assertEquals(6, guide.getAdapter().getCount());
        assertEquals(View.VISIBLE, weather.findViewById(R.id.weather_card_root).getVisibility());
        View dressing = guide.getAdapter().getView(0, null, guide);
        assertEquals("穿衣", text(dressing, R.id.alc_weather_life_title_tv));
        assertTrue(List.of("寒冷", "较冷", "舒适", "炎热").contains(text(dressing, R.id.alc_weather_life_content_tv)));
    }

    @Test
    public void zeshiEntranceOpensTheHourSelection() throws Exception {
        manager(); // the card manager brings the server's cards, the hour-selection entrances among them
        opened.closeLast();
        HuangliActivity page = page();
        // The hour-selection card appears only after the server's cards arrive, and its entries
        // only after they are inflated.
        MainTestAccess.runUntil(() -> CardViewFactory.getInstance().cardTypes.contains(45));
        View zeshi = HuangliPageTesting.card(page, 45);
        MainTestAccess.runUntil(() -> zeshi.findViewById(R.id.alc_home_dc_item_name_tv) != null);
        // The clickable entry is the name text's parent; tapping it must start the hour-selection
        // screen.
        View entry = (View) zeshi.findViewById(R.id.alc_home_dc_item_name_tv).getParent();
        assertEquals("出行", ((TextView) zeshi.findViewById(R.id.alc_home_dc_item_name_tv)).getText().toString());
        entry.performClick();
        Intent hours = shadowOf(app).getNextStartedActivity();
        assertEquals(com.velviria.almanac.almanac.zeri.ZeshiSpecialActivity.class.getName(), hours.getComponent().getClassName());
    }
}
