/*
 * Tests the back-key rate prompt. The app is started with consent and the test server,
 * HomeActivity is opened, and the session's version control under alc_key_back is taken as the
 * prompt. Each step writes the alc_switch_praise online config, calls updateFirstShowTime to begin
 * a visit, and checks tryShow. Tapping the rate button must start a market intent for the app's
 * own package, after which the prompt stays hidden.
 */
package oms.mmc.app.almanac_inland.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.dialog.RateDialogBase;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.util.OnlineConfig;

/**
 * The rate prompt a page shows on the back key (the version control under
 * "alc_key_back"): not while the online praise switch is closed, once per page visit, and never
 * again after the user rated.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDialogModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void backPromptShowsOnceAndNotAfterItWasAnswered() {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        HomeActivity page = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The cast holds only when the control under this key is a RateDialogBase; setActivity
        // binds it to the page before any tryShow.
        RateDialogBase prompt = (RateDialogBase) AlmanacApplication.sessionOf(page).getVersionControl(page, "alc_key_back");
        prompt.setActivity(page);

        OnlineConfig.put(app, "alc_switch_praise", "{\"status\":1,\"cn_isopen\":false}");
        // Called before each check to start a fresh visit; the once-per-visit assertion below
        // skips it, so its tryShow falls in the same visit as the one before.
        prompt.updateFirstShowTime(page);
        assertFalse("switch closed", prompt.tryShow());

        OnlineConfig.put(app, "alc_switch_praise", "{\"status\":1,\"cn_isopen\":true}");
        prompt.updateFirstShowTime(page);
        assertTrue(prompt.tryShow());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse("once per visit", prompt.tryShow());

        prompt.updateFirstShowTime(page);
        assertTrue(prompt.tryShow());
        ShadowDialog.getLatestDialog().findViewById(R.id.alc_pingfen_rate).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        // Other activity starts may be queued before the market one; intents without data are
        // skipped until the one that carries a URI.
        while (market != null && market.getData() == null) {
            market = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        // Even a new visit with the switch open must not show the prompt once the user has tapped
        // rate.
        prompt.updateFirstShowTime(page);
        assertFalse("answered", prompt.tryShow());
    }
}
