/*
 * Checks the three-page daily list on HomeActivity against the local server. setUp installs the
 * certificate, starts the server, clears the okgo cache, records privacy agreement, runs the
 * initializers, builds Home and waits until the first page's daily word is filled. page scrolls
 * the list to a position, lays it out again and returns the bound view, failing if there is none.
 * The tests compare page text with values the app itself stored through SpUtil.
 */
package com.velviria.almanac.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.db.CacheManager;
import com.umeng.analytics.MobclickAgent;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.activity.PhotoUserIntroduceActivity;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.util.SpUtil;

/**
 * The three pages of the "每日" tab, filled from word.day and word.terms.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private RecyclerView pages;

    @Before
    public void setUp() throws Exception {
        HostCertificate.install(app);
        LocalServer.start();
        // Clearing the cache makes each test read word.day from the server instead of a response
        // cached by an earlier test.
        CacheManager.getInstance().clear();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pages = (RecyclerView) home.findViewById(R.id.recycleView);
        // Setup finishes only when the first page is bound and its daily word has text.
        MainTestAccess.runUntil(() -> pages.getChildCount() > 0
                && ((TextView) pages.getChildAt(0).findViewById(R.id.tv_yi)).length() > 0);
    }

    private View page(int position) {
        pages.scrollToPosition(position);
        // scrollToPosition only asks for a scroll; the relayout makes the layout manager place the
        // view so findViewByPosition can find it.
        MainTestAccess.relayout(pages);
        View page = pages.getLayoutManager().findViewByPosition(position);
        assertNotNull("page " + position, page);
        return page;
    }

    @Test
    public void firstPageShowsTheDayWordDateAndPicture() {
        View first = page(0);
        // The app stores the day's word under this key; the expected text is that word after the
        // "宜·" prefix.
        String word = (String) SpUtil.get(home, "alc_main_shunli_yi", "");
        assertEquals("宜·" + word, ((TextView) first.findViewById(R.id.tv_yi)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_date)).getText().toString().startsWith("农历"));
        assertNotNull("big day number", first.findViewById(R.id.iv_day_1).getBackground());

        first.findViewById(R.id.dayview).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoUserIntroduceActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the first page opens the photo detail for image index 1.
        assertEquals(1, detail.getIntExtra("index", 0));
    }

    @Test
    public void secondPageSplitsTheQuoteIntoColumns() throws Exception {
        final View second = page(1);
        String content = (String) SpUtil.get(home, "alc_main_shunli_content", "");
        // The quote is cut at Chinese commas, full stops, exclamation marks and newlines. "春风，花开。"
        // becomes "春风-花开-", and split drops the trailing empty part, giving 2 columns. Two
        // separators in a row would leave an empty part in the middle, and that part still counts.
        int columns = content.replace("，", "-").replace("。", "-").replace("！", "-").replace("\n", "-").split("-").length;
        LinearLayout layContent = (LinearLayout) second.findViewById(R.id.lay_content);
        assertEquals(columns, layContent.getChildCount());
        // The title is either the second word (set at once) or the third image, which loads in the background.
        MainTestAccess.runUntil(() -> ((TextView) second.findViewById(R.id.tv_title)).length() > 0
                || ((android.widget.ImageView) second.findViewById(R.id.iv_text)).getDrawable() != null);
        assertTrue(((TextView) second.findViewById(R.id.tv_title)).length() > 0
                || ((android.widget.ImageView) second.findViewById(R.id.iv_text)).getDrawable() != null);
    }

    @Test
    public void thirdPageShowsTheSolarTermAndAsksToAddACity() throws Exception {
        // The background gets its click listener only after the term data arrives. page(2) is
        // called on each poll because the view at that position can be rebound in the meantime.
        MainTestAccess.runUntil(() -> page(2).findViewById(R.id.iv_bg).hasOnClickListeners());
        View third = page(2);
        assertEquals(View.VISIBLE, third.findViewById(R.id.tv_tianqi).getVisibility());

        // The analytics event count is read before the tap, so any new event recorded by the tap
        // makes the size grow.
        int events = MobclickAgent.getEvents().size();
        third.findViewById(R.id.iv_bg).performClick();
        assertTrue("the term link is followed", MobclickAgent.getEvents().size() > events);
    }
}
