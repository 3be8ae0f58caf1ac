/*
 * Drives HomeActivity under Robolectric against the local server. The first test clicks each tab
 * and reads the fragments HomeActivity adds by tag, waits for the holiday file, then sends the
 * restart broadcast. The second test drains the services HomeActivity started, runs
 * LockScreenService by itself and sends a screen-on broadcast. Every wait goes through
 * MainTestAccess.runUntil, which lets background requests and main-looper callbacks run.
 */
package com.velviria.almanac.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.lzy.okgo.db.CacheManager;
import com.velviria.almanac.main.activity.LockScreenActivity;
import com.velviria.almanac.main.fragment.ArticleFragment;
import com.velviria.almanac.main.fragment.HomeFragment;
import com.velviria.almanac.main.fragment.MineFragment;
import com.velviria.almanac.main.fragment.ShopFragment;
import com.velviria.almanac.main.service.LockScreenService;
import com.velviria.almanac.util.alc.AlcConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * The home shell with its four tabs, the holiday refresh, and the lock-screen service and
 * receivers it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test and clears the OkGo response cache, so a test's requests reach the
     * local server instead of being answered by a reply cached in an earlier test.
     */
    @Before
    public void setUp() {
        HostCertificate.install(app);
        LocalServer.start();
        CacheManager.getInstance().clear();
    }

    @Test
    public void homeOpensOnTheDailyTabAndSwitchesTabs() throws Exception {
        // The name carries AlcConfig.languageType, so the path matches the file written for the
        // current language.
        File holidays = new File(app.getCacheDir(), "holiday_" + AlcConfig.languageType + ".txt");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentManager fragments = home.getSupportFragmentManager();
        assertTrue(fragments.findFragmentByTag("main_huangli") instanceof HomeFragment);

        home.findViewById(R.id.alc_home_tab_zixun).performClick();
        // The new tab's fragment can appear only after queued main-thread work has run, so the
        // test waits before checking its type.
        MainTestAccess.runUntil(() -> fragments.findFragmentByTag("main_zixun") != null);
        assertTrue(fragments.findFragmentByTag("main_zixun") instanceof ArticleFragment);
        assertTrue(fragments.findFragmentByTag("main_huangli").isHidden());

        // Both tabs are clicked before a single wait. The youpin fragment is still found
        // afterwards, which shows that a tab the user leaves keeps its fragment under its tag.
        home.findViewById(R.id.alc_home_tab_youpin).performClick();
        home.findViewById(R.id.alc_home_tab_mine).performClick();
        MainTestAccess.runUntil(() -> fragments.findFragmentByTag("main_mine") != null);
        assertTrue(fragments.findFragmentByTag("main_youpin") instanceof ShopFragment);
        assertTrue(fragments.findFragmentByTag("main_mine") instanceof MineFragment);
        assertTrue(fragments.findFragmentByTag("main_zixun").isHidden());

        home.findViewById(R.id.alc_home_tab_calendar).performClick();
        MainTestAccess.runUntil(() -> !fragments.findFragmentByTag("main_huangli").isHidden());
        assertFalse(fragments.findFragmentByTag("main_huangli").isHidden());

        // runUntil returns on timeout without failing, so the assertion below is what reports a
        // refresh that never wrote the file.
        MainTestAccess.runUntil(holidays::exists);
        assertTrue("holidays refreshed", holidays.exists());

        app.sendBroadcast(new Intent("oms.mmc.action_restart_application"));
        MainTestAccess.runUntil(home::isFinishing);
        assertTrue(home.isFinishing());
    }

    @Test
    public void lockScreenServiceOpensTheLockScreenWhenTheScreenTurnsOn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        boolean started = false;
        // Each getNextStartedService call pops one queued intent. The loop drains the queue and
        // records whether any intent targeted LockScreenService, so other services HomeActivity
        // starts don't affect the result.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started |= LockScreenService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue("HomeActivity starts LockScreenService", started);

        // Robolectric records a startService call without running the service, so the test builds
        // and starts it here; its receiver then answers the screen-on broadcast by starting
        // LockScreenActivity.
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        MainTestAccess.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertFalse(home.isFinishing());
    }
}
