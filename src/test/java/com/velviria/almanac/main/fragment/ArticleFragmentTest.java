/*
 * Drives the article feed tab through the TabsTesting helpers. setUp logs out, opens the feed,
 * keeps the hosting HomeActivity and the list, and checks that the first page from the test server
 * holds two articles. row returns a bound row and text reads a view inside it. The tests rely on
 * the server's fixed data: a second page of one article followed by an empty page, per-user like
 * counts, and id 30 for the first article.
 */
package com.velviria.almanac.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.activity.NewArticleDetailActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.liba_login.LoginActivity;

/**
 * The 美文 tab pages through article.list to its last page, likes an article only for a
 * logged-in user (the next list shows the like), shares an article card and opens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private View root;
    private RecyclerView list;

    @Before
    public void openTheTab() throws Exception {
        TabsTesting.logOut(context);
        root = TabsTesting.openFeed();
        home = (HomeActivity) root.getContext();
        list = root.findViewById(R.id.recycleView);
        // Two articles on the first page; the paging test expects the third to arrive on the next
        // page.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private View row(int position) {
        return TabsTesting.row(list, position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void theFeedPagesToItsLastPage() throws Exception {
        assertEquals("山居笔记", text(0, R.id.tv_title));
        assertEquals("12", text(0, R.id.tv_scan));
        View refresh = root.findViewById(R.id.smartRefreshLayout);

        // A negative drag pulls up to load the next page; the list then grows from 2 items to 3.
        TabsTesting.drag(refresh, -600);
        assertTrue(TabsTesting.waitUntil(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("冬日的光", text(2, R.id.tv_title));
        // The third article has no tag, so its tag view is hidden.
        assertEquals(View.GONE, row(2).findViewById(R.id.tv_tag).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second pull-up gets an empty page: a "no more data" toast appears and the list stays
        // at 3 items.
        TabsTesting.drag(refresh, -600);
        assertTrue(TabsTesting.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aLikeNeedsALoginAndShowsInTheNextList() throws Exception {
        // Logged out, tapping a like opens a dialog asking the user to log in instead of sending a
        // like.
        row(0).findViewById(R.id.tv_zan).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要登录才能点赞", shadowOf(ask).getMessage().toString());
        // Confirming the dialog starts the login screen from Home once the main looper has run.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        TabsTesting.logIn(context, "42", "小林");
        row(1).findViewById(R.id.tv_zan).performClick();
        // The count shows 1 right after the tap, before any reload.
        assertEquals("1", text(1, R.id.tv_zan));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pulled down, the list is read again: the like was recorded for this user only.
        TabsTesting.drag(root.findViewById(R.id.smartRefreshLayout), 600);
        // A positive drag pulls down to refresh. The reloaded first page must again hold two
        // items, with the first article showing 3 likes from the server and the second keeping the
        // 1 like this user just added.
        assertTrue(TabsTesting.waitUntil(() -> list.getAdapter().getItemCount() == 2 && "3".equals(text(0, R.id.tv_zan))));
        assertEquals("1", text(1, R.id.tv_zan));
    }

    @Test
    public void anArticleIsSharedAsACardAndOpensItsDetail() throws Exception {
        row(0).findViewById(R.id.tv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share dialog holds a QQ button.
        assertTrue(share.findViewById(R.id.btn_qq) != null);

        row(0).findViewById(R.id.iv_picture).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(NewArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole article as the serializable "data" extra; the first
        // card has id 30.
        assertEquals(30, ((com.velviria.almanac.main.bean.ArticleBean.ArticlesBean) detail.getSerializableExtra("data")).getArticle_id());
    }
}
