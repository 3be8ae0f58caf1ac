/*
 * Drives SplashActivity under Robolectric from its first start to HomeActivity. On a first start
 * the privacy dialog's link opens the policy page, and its agree button records consent, starts
 * statistics and requests two permissions. Refusing twice closes the app. A start after consent
 * skips the dialog, saves the day image and opens home, and it still opens home when the server
 * can't be reached. The button helper finds each dialog fragment by its tag.
 */
package com.velviria.almanac.main;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.os.Looper;
import android.view.View;

import com.lzy.okgo.db.CacheManager;
import com.umeng.analytics.MobclickAgent;
import com.velviria.almanac.main.activity.PrivacyWebActivity;
import com.velviria.almanac.main.util.PrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.channel.ChannelUtil;

/**
 * The privacy consent gate, then the splash image prefetch before the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test gets the certificate, the local server and an empty OkGo cache, so no reply is
     * served from an earlier test's cache.
     */
    @Before
    public void setUp() {
        HostCertificate.install(app);
        LocalServer.start();
        CacheManager.getInstance().clear();
    }

    /**
     * Idles the main looper first so that a dialog fragment committed during setup is attached; a
     * missing tag fails with a message naming it.
     */
    private static View button(SplashActivity splash, String tag, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is shown", dialog);
        return dialog.getView().findViewById(id);
    }

    @Test
    public void firstStartAsksConsentThenPermissionsThenOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        button(splash, "PrivacyDialogFragment", R.id.privacy_tv_policy).performClick();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(), page.getComponent().getClassName());
        // The policy link must pass index 2 to PrivacyWebActivity; a missing extra would read as 0
        // and fail.
        assertEquals(2, page.getIntExtra("index", 0));

        button(splash, "PrivacyDialogFragment", R.id.privacy_btn_agree).performClick();
        assertTrue(PrivacyManager.getInstance().isAgreed());
        // One probe event through ChannelUtil must add exactly one entry to MobclickAgent's
        // recorded events, which shows that statistics run once consent is given.
        int events = MobclickAgent.getEvents().size();
        ChannelUtil.onEvent(app, "probe");
        assertEquals("statistics start with AppInitializer.initAll", events + 1, MobclickAgent.getEvents().size());

        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The list must hold exactly READ_PHONE_STATE and then WRITE_EXTERNAL_STORAGE, in that
        // order.
        assertEquals(Arrays.asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Popping the prompt means the next started activity read below is the one that follows
        // the answer.
        shadow.getNextStartedActivity(); // the system's permission prompt
        // Both permissions are denied, and the splash must still go on to home.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        MainTestAccess.runUntil(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTwiceClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first refusal only swaps in PrivacyRetainDialogFragment, and the splash stays open.
        button(splash, "PrivacyDialogFragment", R.id.privacy_btn_refuse).performClick();
        assertFalse(splash.isFinishing());
        button(splash, "PrivacyRetainDialogFragment", R.id.privacy_btn_refuse).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PrivacyManager.getInstance().isAgreed());
        // Refusing starts no activity, home included.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterStartSkipsTheDialogAndSavesTheDayImage() throws Exception {
        PrivacyManager.getInstance().setAgreed(true);
        File bg = new File(app.getExternalCacheDir(), "bg.jpg");
        // The image is deleted first, so a non-empty file afterwards can only come from this
        // start; File.length() returns 0 for a missing file.
        bg.delete();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(splash.getSupportFragmentManager().findFragmentByTag("PrivacyDialogFragment"));
        ShadowActivity shadow = shadowOf(splash);
        MainTestAccess.runUntil(() -> shadow.peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue("the word.day image is kept as bg.jpg", bg.length() > 0);
    }

    @Test
    public void serverErrorStillOpensHome() throws Exception {
        PrivacyManager.getInstance().setAgreed(true);
        // setProperty returns the previous address, and the finally block puts it back so that
        // later tests reach the local server again.
        String server = System.setProperty("almanac.server", "http://127.0.0.1:9");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowActivity shadow = shadowOf(splash);
            MainTestAccess.runUntil(() -> shadow.peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setProperty("almanac.server", server);
        }
    }
}
