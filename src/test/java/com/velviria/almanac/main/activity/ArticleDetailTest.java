/*
 * Robolectric tests that log in a fixed user, open the feed through TabsTesting and drive article
 * detail screens from the feed's second row. Each detail screen is built from the intent that the
 * row's picture tap starts. For the new screen, its result intent is handed back to the home
 * activity by hand, so the row's like count can be checked. A pull-to-refresh against the server
 * then confirms the counts. The older screen gets the same intent retargeted to
 * ArticleDetailActivity.
 */
package com.velviria.almanac.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.TabsTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The article detail opened from the feed likes and unlikes (article.like) and hands the
 * change back to the feed, and shares its image; the older detail screen shows the HTML body
 * (article.content) and counts a view (article.watch).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private View root;
    private RecyclerView list;

    @Before
    public void openTheFeed() throws Exception {
        // Logging out first means each case starts from the same state before it logs in as the
        // test user.
        TabsTesting.logOut(context);
        TabsTesting.logIn(context, "43", "小苏");
        root = TabsTesting.openFeed();
        home = (HomeActivity) root.getContext();
        list = root.findViewById(R.id.recycleView);
    }

    /**
     * Reads a number from the second feed row (index 1); a non-numeric label throws
     * NumberFormatException.
     */
    private int count(int id) {
        return Integer.parseInt(((TextView) TabsTesting.row(list, 1).findViewById(id)).getText().toString());
    }

    /** Taps the second article's picture and returns the detail screen the feed asks for. */
    private Intent tapPicture() {
        TabsTesting.row(list, 1).findViewById(R.id.iv_picture).performClick();
        // getNextStartedActivity consumes the intent, so every detail screen needs a fresh tap.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * expected is the count after a single tap. The detail must set RESULT_OK, and the feed row
     * must show the same number once the result is delivered.
     */
    private void likeInDetail(int expected) throws Exception {
        Intent open = tapPicture();
        NewArticleDetailActivity detail = Robolectric.buildActivity(NewArticleDetailActivity.class, open).setup().get();
        assertEquals("湖边的早晨", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        TextView like = detail.findViewById(R.id.tv_like);
        like.performClick();
        assertEquals(String.valueOf(expected), like.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric does not route a finished activity's result back, so it is delivered to the
        // home activity by hand.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(expected, count(R.id.tv_zan));
    }

    @Test
    public void likeAndUnlikeInTheDetailReachTheFeedAndTheServer() throws Exception {
        int before = count(R.id.tv_zan);
        // With before = 5, this tap likes the article (6), the refresh below must also show 6, and
        // the second call unlikes it back to 5.
        likeInDetail(before + 1);
        // The feed read again from the server shows the same count.
        TabsTesting.drag(root.findViewById(R.id.smartRefreshLayout), 600);
        // Polls until the refreshed adapter holds two rows again and the server's count matches
        // the liked one.
        assertTrue(TabsTesting.waitUntil(() -> list.getAdapter().getItemCount() == 2 && count(R.id.tv_zan) == before + 1));
        likeInDetail(before);

        final NewArticleDetailActivity detail = Robolectric.buildActivity(NewArticleDetailActivity.class, tapPicture()).setup().get();
        // Sharing waits for the picture to load.
        assertTrue(TabsTesting.waitUntil(() -> {
            detail.findViewById(R.id.tv_share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            return share != null && share.isShowing() && share.findViewById(R.id.btn_qq) != null;
        }));
    }

    @Test
    public void theOlderDetailShowsTheBodyAndCountsAView() throws Exception {
        int views = count(R.id.tv_scan);
        // setClass keeps the feed's extras but opens the older detail screen with them.
        Intent open = tapPicture().setClass(context, ArticleDetailActivity.class);
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
        final WebView body = detail.findViewById(R.id.webview);
        // The body arrives asynchronously; the test waits until the WebView has been given data
        // before reading it.
        assertTrue(TabsTesting.waitUntil(() -> shadowOf(body).getLastLoadData() != null));
        assertTrue(shadowOf(body).getLastLoadData().data.contains("晨雾散去，湖面渐亮。"));
        int likes = count(R.id.tv_zan);
        TextView like = detail.findViewById(R.id.tv_like);
        like.performClick();
        like.performClick();
        // Two taps like and then unlike, so the label ends on the feed's count.
        assertEquals(String.valueOf(likes), like.getText().toString());

        TabsTesting.drag(root.findViewById(R.id.smartRefreshLayout), 600);
        // Only a reload from the server shows the view that opening the detail counted: views + 1.
        assertTrue(TabsTesting.waitUntil(() -> list.getAdapter().getItemCount() == 2 && count(R.id.tv_scan) == views + 1));
    }

    @Test
    public void likingThenUnlikingInTheDetailLeavesTheFeedCountAsItWas() throws Exception {
        int before = count(R.id.tv_zan);
        Intent open = tapPicture();
        NewArticleDetailActivity detail = Robolectric.buildActivity(NewArticleDetailActivity.class, open).setup().get();
        TextView like = detail.findViewById(R.id.tv_like);
        like.performClick();
        like.performClick();
        assertEquals(String.valueOf(before), like.getText().toString());
        // The result is delivered even after like and unlike; the feed must then keep its original
        // count.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(before, count(R.id.tv_zan));
    }
}
