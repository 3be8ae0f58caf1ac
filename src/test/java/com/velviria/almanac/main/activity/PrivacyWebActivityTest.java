/*
 * Checks that the main service's openPage starts PrivacyWebActivity, and that the page loads the
 * agreement or privacy address into its WebView with the matching title. open builds a bare host
 * activity, calls openPage with the agreement flag, checks which activity was started and builds
 * the page from that intent. loadedUrl and title read back the WebView's last load and the title
 * view.
 */
package com.velviria.almanac.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velviria.almanac.ServiceLocator;
import com.velviria.almanac.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The agreement and privacy pages open from the main service in a WebView with the app's
 * name (and company) in the query.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyWebActivityTest {

    private PrivacyWebActivity open(boolean agreement) {
        // A bare Activity is host, so the start is recorded on its own shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getInstance().getMainService().openPage(host, agreement);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyWebActivity.class, started).setup().get();
    }

    private static String loadedUrl(Activity page) {
        // The shadow WebView records the last loadUrl call; nothing is loaded over the network.
        return shadowOf((WebView) page.findViewById(R.id.EasyWeb_webView)).getLastLoadedUrl();
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.EasyWeb_tvTitle)).getText().toString();
    }

    @Test
    public void agreementAndPrivacyPagesLoadTheirAddresses() {
        PrivacyWebActivity agreement = open(true);
        String app = agreement.getString(R.string.app_name);
        // The agreement address carries only the app name as its query.
        assertEquals("https://protocol.company.example/ljms/serve.html?app_name=" + app, loadedUrl(agreement));
        assertEquals(agreement.getString(R.string.privacy_user_agreement_title), title(agreement));

        PrivacyWebActivity privacy = open(false);
        // The privacy address adds a company parameter, which is also filled with the app name.
        assertEquals("https://protocol.company.example/ljms/agreementdetail.html?app_name=" + app + "&company=" + app,
                loadedUrl(privacy));
        assertEquals(privacy.getString(R.string.privacy_policy_title), title(privacy));

        // The back icon finishes the page.
        privacy.findViewById(R.id.EasyWeb_ivBack).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void aMissingIndexOpensTheAgreement() {
        // An intent with no extras at all still loads the agreement address, so the agreement is
        // the default when no index is passed.
        PrivacyWebActivity page = Robolectric.buildActivity(PrivacyWebActivity.class,
                new Intent().setClassName("oms.mmc.app.almanac_inland", PrivacyWebActivity.class.getName())).setup().get();
        assertTrue(loadedUrl(page).startsWith("https://protocol.company.example/ljms/serve.html?"));
    }
}
