/*
 * Drives the lock-screen flow under Robolectric. setUp installs the host certificate, starts the
 * local test server, records privacy agreement and runs every initializer before any activity is
 * built. The first test launches Home, captures the LockScreenService intent, runs the service by
 * hand, sends a screen-on broadcast, then builds LockScreenActivity from the intent the service
 * started. The second test turns the setting off before Home starts and expects a service stop
 * instead of a start. nextStarted consumes the shadow application's start queues, so every intent
 * it skips is gone for later reads.
 */
package com.velviria.almanac.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.service.LockScreenService;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.util.common.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * The daily-word lock screen that Home's service opens on screen-on, and the setting
 * that turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    /**
     * The shared test application; its shadow records every activity and service start and stop
     * that the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
    }

    /**
     * Pops intents off the started-activity queue (activity true) or the started-service queue
     * until one names the given class. Non-matching intents are discarded, and null means the
     * queue emptied without a match.
     */
    private Intent nextStarted(Class<?> type, boolean activity) {
        Intent i;
        while ((i = activity ? shadowOf(app).getNextStartedActivity() : shadowOf(app).getNextStartedService()) != null) {
            // Implicit intents have no component and are skipped instead of throwing.
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void screenOnShowsTheDayAndSwipingUpDismissesIt() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent service = nextStarted(LockScreenService.class, false);
        // Robolectric only records startService calls, so the service is built from the captured
        // intent and created and started by hand (flags 0, start id 1) to register its screen-on
        // receiver.
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The service reacts to the broadcast asynchronously; peek leaves the queued start in
        // place for nextStarted to take.
        MainTestAccess.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = nextStarted(LockScreenActivity.class, true);

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        TextView yi = (TextView) lock.findViewById(R.id.tv_yi);
        // The daily word fills in after the activity is set up, so the test waits until the view
        // has text.
        MainTestAccess.runUntil(() -> yi.length() > 0);
        assertTrue(yi.getText().toString().startsWith("宜·"));
        assertTrue(((TextView) lock.findViewById(R.id.tv_date)).getText().toString().startsWith("农历"));
        // The clock shows two-digit hours and minutes, for example 08:05.
        assertTrue(((TextView) lock.findViewById(R.id.tv_date_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((LinearLayout) lock.findViewById(R.id.lay_content)).getChildCount() > 0);

        View content = lock.findViewById(R.id.content);
        // For a content view 1000 px tall both swipes start at 900. The short one ends at 800, a
        // 10% rise, and the long one ends at 100, an 80% rise.
        float bottom = content.getHeight() * 0.9f;
        swipe(content, bottom, bottom - content.getHeight() * 0.1f);
        assertFalse("a short swipe keeps the lock screen", lock.isFinishing());
        swipe(content, bottom, content.getHeight() * 0.1f);
        assertTrue(lock.isFinishing());
    }

    /**
     * Sends down, move and up events at 0, 50 and 100 ms along a vertical line through the view's
     * horizontal centre. The move lands halfway, so a swipe from 900 to 100 passes 500.
     */
    private static void swipe(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void settingOffStopsTheServiceAndStartsNone() {
        // Stored before Home is built, so Home reads the disabled setting when it starts.
        PreferenceUtils.setShowLockActivity(app, false);
        Robolectric.buildActivity(HomeActivity.class).setup();

        // No start for the service may be queued, and the head of the stopped-service queue must
        // be the lock-screen service.
        assertNull(nextStarted(LockScreenService.class, false));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(LockScreenService.class.getName(), stopped.getComponent().getClassName());
    }
}
