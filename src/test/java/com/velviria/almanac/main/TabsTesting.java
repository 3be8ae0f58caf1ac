/*
 * Steps shared by the tab, article and photo tests. openTab brings the app to its state after
 * consent and clicks a tab on HomeActivity. tabView and openFeed build on it to reach a fragment's
 * view or the article list. row, drag and waitUntil lay out, swipe and wait on that UI, and logIn
 * and logOut set the login library's user. Unlike MainTestAccess.runUntil, waitUntil only idles
 * the looper at its current time and reports a timeout as false.
 */
package com.velviria.almanac.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lzy.okgo.db.CacheManager;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.liba_login.model.UserManager;

/** Shared steps of the tab and photo screen tests. */
public final class TabsTesting {

    private TabsTesting() {
    }

    /**
     * Each test plays a new process, but the router (initialised once per JVM) keeps the first
     * test's application in a static field: point it at this test's one, as a new process would.
     */
    public static void routeFromThisApp(Application app) throws Exception {
        // The field is static, so the reflective set uses a null target.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
    }

    /** Starts the local server with an empty response cache. */
    public static void startServer() {
        LocalServer.start();
        CacheManager.getInstance().clear();
    }

    /** The app's start after consent (as the launcher leaves it), then a tap on one of Home's tabs. */
    public static HomeActivity openTab(int tabId) {
        Application app = RuntimeEnvironment.getApplication();
        HostCertificate.install(app);
        startServer();
        PrivacyManager.getInstance().setAgreed(true);
        // HomeActivity is built directly without SplashActivity, so the initialisation that
        // follows consent is run here first.
        AppInitializer.initAll(app, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tabId).performClick();
        // Idles the looper so that the tab's fragment transaction has run before a caller looks
        // the fragment up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Opens a tab as openTab does and returns the view of its fragment (tagged by Home). */
    public static View tabView(int tabId, String tag) {
        // Throws NullPointerException when no fragment carries the tag.
        return openTab(tabId).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Opens the 美文 tab and returns its view once the first page of articles (two) is listed. */
    public static View openFeed() throws Exception {
        View root = tabView(R.id.alc_home_tab_zixun, "main_zixun");
        final RecyclerView list = root.findViewById(R.id.recycleView);
        // The first page holds two articles. The wait's result is not checked here, so a timeout
        // surfaces in the caller's later lookups.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        return root;
    }

    /** The list's row at the position, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        // Scrolling alone lays out no rows, so relayout must run before findViewByPosition, which
        // returns null for a position without a laid-out view.
        list.scrollToPosition(position);
        MainTestAccess.relayout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Drags a finger over the view's middle by dy pixels (negative: upwards). */
    public static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Sends ten moves 10 ms apart, each a tenth of dy further. With dy = 600 the finger
            // reaches y+60, y+120 and so on up to y+600, then lifts at 120 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Runs the main looper until the condition holds (requests answer on other threads); false on timeout. */
    public static boolean waitUntil(Callable<Boolean> condition) throws Exception {
        // Each of up to 100 rounds idles, checks and sleeps 30 ms, so about three seconds of real
        // time pass before the method returns false.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(30);
        }
        return false;
    }

    /**
     * Logs the user in the way the login screens leave it: profile, refresh token and its time
     * saved. The login library's start-up token check (which logs out a user without a valid
     * token) is let finish first.
     */
    public static void logIn(Context context, String id, String nickname) throws Exception {
        UserManager manager = UserManager.getInstance(context);
        // Allows about 300 ms (15 rounds of idle plus a 20 ms sleep) for the token check to end. A
        // check still running after the fields are set could log the new user out.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        manager.setId(id);
        manager.setNickname(nickname);
        // Both tokens are built from the id, so "42" gives "refresh-42" and "access-42".
        manager.setRefreshToken("refresh-" + id);
        manager.setAccessToken("access-" + id);
        // 7 × 24 × 3600 = 604800, one week counted in seconds.
        manager.setExpireIn(7 * 24 * 3600);
        manager.saveRefreshTime();
        manager.saveUserInfo();
    }

    /** No user logged in (the login library keeps its user between tests in one run). */
    public static void logOut(Context context) {
        UserManager.getInstance(context).clearUserInfo();
    }
}
