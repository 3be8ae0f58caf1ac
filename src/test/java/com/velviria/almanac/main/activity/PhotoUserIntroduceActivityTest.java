/*
 * Exercises the photo detail page against the local test server. Before each test the user is
 * logged out and the day's data is fetched once with ShopApi.loadWordDay and parsed into a
 * DayBean. open passes that bean to the activity together with an image index. openComments, post,
 * count and commentRow drive the comment popup. The "N条评论" label is what count reads as the number
 * of comments, and post waits for it to rise by one, so a change to that label's format breaks
 * both tests.
 */
package com.velviria.almanac.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.bean.DayBean;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.main.view.CommentInputDialog;
import com.velviria.almanac.util.common.GsonUtils;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import oms.mmc.liba_login.LoginActivity;

/**
 * The photo detail shows the day's image texts and author, its comments
 * (word.comments.list), takes a new comment only from a logged-in user (word.comments.add) and
 * shows it in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUserIntroduceActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled in setUp and handed to every opened page as the "data" extra.
     */
    private DayBean day;

    @Before
    public void loadTheDay() throws Exception {
        TabsTesting.startServer();
        // Each test starts logged out, so the first tap on the comment field goes to the login
        // screen.
        TabsTesting.logOut(context);
        // A one-element array lets the anonymous callback hand the body back, because captured
        // locals must be effectively final.
        final String[] body = new String[1];
        // NO_CACHE makes okgo read from the test server instead of returning a cached response.
        ShopApi.loadWordDay(context, CacheMode.NO_CACHE, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                body[0] = response.body();
            }
        });
        // Fails the test if the callback never delivers a body in the wait period.
        assertTrue(TabsTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return body[0] != null;
            }
        }));
        day = GsonUtils.fromJson(body[0], DayBean.class);
    }

    private PhotoUserIntroduceActivity open(int index) {
        // The component is named by package and class, so the intent targets the activity without
        // resolving anything.
        Intent intent = new Intent().setClassName("oms.mmc.app.almanac_inland", PhotoUserIntroduceActivity.class.getName());
        intent.putExtra("data", day);
        // Index 1 shows the first image and index 2 the second, as the tests check against
        // getFirst_images and getSecond_images.
        intent.putExtra("index", index);
        return Robolectric.buildActivity(PhotoUserIntroduceActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the comment count and returns the comment panel once the list has arrived. */
    private static View openComments(final PhotoUserIntroduceActivity page) throws Exception {
        page.findViewById(R.id.tv_comment).performClick();
        assertTrue(TabsTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // The popup's context must be this page. The second test opens two pages, and
                // without this check it could pick up the popup left by the earlier page.
                return popup != null && popup.isShowing() && popup.getContentView().getContext() == page;
            }
        }));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View commentRow(View panel, int position) {
        RecyclerView list = panel.findViewById(R.id.recycleView);
        // Forces a measure and layout at a fixed 1080 by 2000 size so the adapter binds rows as
        // child views. getChildAt counts visible children, so positions match adapter positions
        // only while the list is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.getChildAt(position);
    }

    @Test
    public void aPostedCommentShowsInTheList() throws Exception {
        // Index 1 opens this first image, so its title and author are the expected values.
        DayBean.WordBean.ImagesBean image = day.getWord().getFirst_images();
        final PhotoUserIntroduceActivity page = open(1);
        assertEquals(image.getTitle(), text(page.findViewById(R.id.main), R.id.tv_title));
        assertEquals(image.getAuthor_name(), text(page.findViewById(R.id.main), R.id.tv_name));
        // The buy row is hidden exactly when the image has an empty goods link.
        assertEquals(image.getGoods_link().isEmpty() ? View.GONE : View.VISIBLE,
                page.findViewById(R.id.ly_buy).getVisibility());

        final View panel = openComments(page);
        // Taken from the panel label before posting, so the new count is compared with this value
        // plus one.
        int before = count(panel);

        // Without a login the comment field sends the user to the login screen and posts nothing.
        panel.findViewById(R.id.tv_comment).performClick();
        // The login start is recorded on the page's own shadow, because the page starts the
        // activity.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TabsTesting.logIn(context, "42", "小林");
        post(panel, "好看的照片");
        // The newest comment sits at row 0 and is stamped "刚刚". The page's own comment counter
        // must show the same total as the panel.
        int expected = before + 1;
        assertEquals(expected, count(panel));
        View newest = commentRow(panel, 0);
        assertNotNull(newest);
        assertEquals("好看的照片", text(newest, R.id.tv_content));
        assertEquals("刚刚", text(newest, R.id.tv_time));
        assertEquals(String.valueOf(expected), text(page.findViewById(R.id.main), R.id.tv_comment));
    }

    @Test
    public void eachImageHasItsOwnComments() throws Exception {
        TabsTesting.logIn(context, "43", "小苏");
        PhotoUserIntroduceActivity second = open(2);
        assertEquals(day.getWord().getSecond_images().getTitle(), text(second.findViewById(R.id.main), R.id.tv_title));
        // Posted while logged in, so the comment goes to the server under image 2.
        post(openComments(second), "第二张的评论");

        // A fresh page for image 1 fetches its own list, which must not contain the comment posted
        // on image 2.
        View first = openComments(open(1));
        for (int i = 0; i < count(first); i++) {
            assertTrue(!"第二张的评论".equals(text(commentRow(first, i), R.id.tv_content)));
        }
    }

    private static int count(View panel) {
        // The label is a number followed by "条评论": "5条评论" gives 5, and any other text in the label
        // makes parseInt throw.
        return Integer.parseInt(text(panel, R.id.tv_comment_num).replace("条评论", ""));
    }

    /** Writes and sends a comment from the open panel; returns once the list shows one more. */
    private static void post(final View panel, String comment) throws Exception {
        // Computed before tapping, so the wait below compares against the count the panel had
        // before this post.
        final int expected = count(panel) + 1;
        // Taps closer than 500 ms apart count once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // With a user logged in, the same field that led to the login screen now opens the comment
        // input dialog.
        panel.findViewById(R.id.tv_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof CommentInputDialog);
        ((EditText) input.findViewById(R.id.comment_et_input)).setText(comment);
        input.findViewById(R.id.comment_btn_submit).performClick();
        // The submit goes to the server; the wait ends only when the label shows one more comment.
        assertTrue(TabsTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(panel) == expected;
            }
        }));
    }
}
