/*
 * Checks the festival list both on the home screen and in HolidayJieqiHelper directly. The first
 * test installs the certificate, starts the local server, clears the OkGo cache, agrees to privacy
 * and runs initAll. It confirms that ServiceLocator hands out NoteService, then reads the third
 * page of HomeActivity's RecyclerView and compares its first three rows with
 * getUpcomingJieriJieqi. The second test gives the helper a fixed start and checks the order and
 * the December entries.
 */
package com.velviria.almanac.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.db.CacheManager;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.note.util.HolidayJieqiHelper;
import com.velviria.almanac.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * The daily tab's third page lists the next festivals from the notes module.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thirdDailyPageListsTheNextFestivals() throws Exception {
        HostCertificate.install(app);
        LocalServer.start();
        CacheManager.getInstance().clear();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The festival rows come from the notes module through ServiceLocator, so after initAll
        // the registered note service must be NoteService.
        assertTrue(ServiceLocator.getInstance().getNoteService() instanceof NoteService);

        final RecyclerView pages = (RecyclerView) home.findViewById(R.id.recycleView);
        MainTestAccess.runUntil(() -> pages.getChildCount() > 0);
        // scrollToPosition only requests the scroll. The row at position 2 exists only after a
        // layout pass, so each try lays pages out before looking for it.
        pages.scrollToPosition(2);
        // A one-element array lets the lambda hand back the list it found, because a lambda can
        // only capture effectively final locals.
        final RecyclerView[] festivals = new RecyclerView[1];
        MainTestAccess.runUntil(() -> {
            MainTestAccess.relayout(pages);
            View third = pages.getLayoutManager().findViewByPosition(2);
            festivals[0] = third == null ? null : (RecyclerView) third.findViewById(R.id.rv_jieri);
            // Returns false until the third page is bound and its list has an adapter, so runUntil
            // keeps trying.
            if (festivals[0] == null || festivals[0].getAdapter() == null) return false;
            // The card is short on the test screen; lay the list out at its full height.
            festivals[0].measure(View.MeasureSpec.makeMeasureSpec(pages.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // An UNSPECIFIED height lets every row be laid out. Otherwise rows below the short
            // card would not become children, and getChildAt would miss them.
            festivals[0].layout(0, 0, festivals[0].getMeasuredWidth(), festivals[0].getMeasuredHeight());
            // Both counts must be 3, because the adapter can already hold the data before its rows
            // are laid out.
            return festivals[0].getAdapter().getItemCount() == 3 && festivals[0].getChildCount() == 3;
        });

        // The same null-start call gives the list the page shows, so rows 0 to 2 must match its
        // first three names in order.
        List<JieriJieqi> upcoming = HolidayJieqiHelper.getUpcomingJieriJieqi(app, null);
        for (int i = 0; i < 3; i++) {
            View row = festivals[0].getChildAt(i);
            assertEquals(upcoming.get(i).getName(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.tv_str)).length() > 0);
        }
    }

    @Test
    public void decemberListsTheWinterSolsticeBeforeChristmasInDateOrder() {
        Calendar start = Calendar.getInstance();
        // clear resets the time fields, so the start is midnight of the date set rather than the
        // current time of day on that date.
        start.clear();
        start.set(2026, Calendar.DECEMBER, 1);
        List<JieriJieqi> list = HolidayJieqiHelper.getUpcomingJieriJieqi(app, start);
        List<String> december = new ArrayList<>();
        long last = 0;
        Calendar day = Calendar.getInstance();
        for (JieriJieqi jj : list) {
            // Timestamps are in seconds; each must be at least the previous one, so the list is
            // sorted ascending.
            assertTrue("sorted by date", jj.getTimestamp() >= last);
            last = jj.getTimestamp();
            // 1000L keeps the product in long arithmetic when turning seconds into Calendar
            // milliseconds.
            day.setTimeInMillis(jj.getTimestamp() * 1000L);
            if (day.get(Calendar.YEAR) == 2026 && day.get(Calendar.MONTH) == Calendar.DECEMBER) {
                december.add(jj.getName());
            }
        }
        // Only entries dated in December 2026 are collected, and their order follows their dates.
        assertEquals("[大雪, 冬至, 平安夜, 圣诞节]", december.toString());
        // The list is sorted, so if its earliest entry is not before the start day, none of the
        // others is either.
        assertFalse("nothing before the start day", list.get(0).getTimestamp() * 1000L < start.getTimeInMillis());
    }
}
