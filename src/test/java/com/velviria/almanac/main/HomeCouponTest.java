/*
 * Follows the login coupon from HomeActivity's start. The offer dialog sends a logged-out user to
 * LoginActivity, and a second start on the same day shows no new dialog. After a login and the
 * user library's broadcasts, a second DeclarationDialog opens the coupon product. OnlineConfig
 * entries point both coupon images at the local server, and waitForDialog finds each dialog
 * through ShadowDialog.
 */
package com.velviria.almanac.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.base.view.dailog.DeclarationDialog;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.liba_login.LoginActivity;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.util.OnlineConfig;

/**
 * A logged-out user is offered the login coupon once a day; after logging in the coupon is
 * created (coupon.create) and its product opens from the success dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCouponTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostCertificate.install(context);
        TabsTesting.startServer();
        // The property is read after startServer, so the coupon images come from the same server
        // that answers the app's requests.
        String server = System.getProperty("almanac.server");
        OnlineConfig.put(context, "alc_coupon_login", server + "/img/coupon_login.png");
        OnlineConfig.put(context, "alc_coupon_success", server + "/img/coupon_success.png");
    }

    /**
     * Waits for the latest dialog to be a showing DeclarationDialog other than the one passed in.
     * Passing the earlier offer keeps the wait from returning it again, and a timeout fails the
     * test.
     */
    private static DeclarationDialog waitForDialog(final Dialog other) throws Exception {
        assertTrue(TabsTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof DeclarationDialog && dialog != other && dialog.isShowing();
            }
        }));
        return (DeclarationDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginCouponThenCouponProduct() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DeclarationDialog offer = waitForDialog(null);
        offer.findViewById(R.id.iv_coupon).performClick();
        assertFalse(offer.isShowing());
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Once a day: a second start the same day offers nothing.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // waitUntil must run all its rounds and return false with the offer still the latest
        // dialog; a new dialog of any kind would end the wait with true.
        assertFalse(TabsTesting.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != offer;
            }
        }));
        assertSame(offer, ShadowDialog.getLatestDialog());

        TabsTesting.logIn(context, "42", "小林");
        // The user is saved first and the broadcasts then tell the app. The coupon dialog is
        // awaited only after both.
        UserManager.getInstance(context).sendLoginBroadcast(false, null);
        UserManager.getInstance(context).sendModifyBroadcast(null);
        DeclarationDialog coupon = waitForDialog(offer);
        coupon.findViewById(R.id.iv_coupon).performClick();
        // The product is read from the application's queue rather than home's, and ext_data
        // carries the product page address.
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://h5.shop.example/product/2", product.getStringExtra("ext_data"));
    }
}
