/*
 * Sets up the path from a web page's payment call to the pay screen. setUp logs in, opens an order
 * page, and calls MMCOnlinePay through the bridge with an order id and the callback onPaid. It
 * takes the activity the page started for result, builds PayActivity from that intent, and waits
 * until the price reads 88元. Robolectric does not pass results between separately built
 * activities, so the tests hand each result back by hand. The unpaid outcome goes to the page, and
 * the coupon picker's pick goes to the pay screen.
 */
package com.velviria.almanac.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavan.pay.PayActivity;
import com.talvavan.pay.R;
import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.model.PayParams;
import com.velviria.almanac.base.web.act.AlcWebBrowserActivity;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * A web page's MMCOnlinePay opens the pay screen for its order; the coupon picker
 * offers the user's usable coupons and the picked one lowers the price; the unpaid result goes
 * back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AlcWebBrowserActivity> page;
    /**
     * Kept so the tests can read its PayParams and reuse it as the request when handing a result
     * back to the page.
     */
    private Intent payIntent;
    private PayActivity pay;

    @Before
    public void setUp() throws Exception {
        HostCertificate.install(app);
        LocalServer.start();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        TabsTesting.logIn(app, "42", "小林");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        page = WebTesting.openPage(home, "https://h5.shop.example/order/0", "");
        WebTesting.bridge(page.get()).MMCOnlinePay("{\"order_id\":\"SL20261001001\",\"order_platform_id\":\"1\"}", "onPaid");
        // The page must start the pay screen for result, or this queue would be empty. onPaid
        // above is the JavaScript function later called with the outcome.
        payIntent = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        // The order details arrive after setup, and the price text is the sign that they have
        // loaded.
        TabsTesting.waitUntil(() -> text(pay, R.id.pay_order_price).equals("应付：88元"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePagesOrderIsShownAndTheUnpaidResultGoesBack() {
        PayParams params = (PayParams) payIntent.getSerializableExtra(PayParams.COM_MMC_PAY_INTENT_PARAMS);
        assertEquals("10074", params.getAppId());
        assertEquals("SL20261001001", params.getOrderId());
        // The pay intent turns coupon use on and carries the coupon app id and rule asserted next.
        assertTrue(params.isUseCoupon());
        assertEquals("4", params.getCouponAppId());
        assertEquals("0101001", params.getCouponRule());
        assertEquals("开运手串（黑曜石）", text(pay, R.id.pay_order_subject));
        assertEquals("应付：88元", text(pay, R.id.pay_order_price));

        // The pay button is expected to end the screen with RESULT_CANCELED. Passing that to the
        // page must produce an onPaid call with status unpaid for the same order id.
        pay.findViewById(R.id.pay_alipay_button).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        shadowOf(page.get()).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onPaid({\"order_id\":\"SL20261001001\",\"status\":\"unpaid\"})",
                shadowOf(WebTesting.webView(page.get())).getLastEvaluatedJavascript());
    }

    @Test
    public void thePickerOffersUsableCouponsAndThePickedOneLowersThePrice() throws Exception {
        pay.findViewById(R.id.pay_coupon_layout).performClick();
        // The coupon row starts the picker for result, and its intent is used to build the picker.
        Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(PayCouponActivity.class.getName(), pick.getComponent().getClassName());
        PayCouponActivity picker = Robolectric.buildActivity(PayCouponActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.pay_coupon_list_view);
        TabsTesting.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // the expired coupon, one for another app and another user's are not offered
        assertEquals(3, list.getAdapter().getCount());

        // the order is below this coupon's minimum spend
        shadowOf(list).performItemClick(2);
        // The toast text is compared exactly as the app formats it.
        assertEquals("订单满 元500 才能使用该优惠券", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        // The first coupon returns 68 under KEY_PRICE: the 88 price less a reduction of 20.
        assertEquals(68f, picked.getFloatExtra("KEY_PRICE", 0), 0.001f);
        // Delivering the picker's result updates both the coupon name and the payable price on the
        // pay screen.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("新人满减券", text(pay, R.id.pay_coupon_text));
        assertEquals("应付：68元", text(pay, R.id.pay_order_price));
    }

    @Test
    public void pickingACouponAgainDiscountsTheOrderPriceOnlyOnce() throws Exception {
        // Picks the same coupon twice. The second round must still show 68, not 88 − 20 − 20 = 48,
        // so the discount has to start from the order price each time.
        for (int round = 0; round < 2; round++) {
            pay.findViewById(R.id.pay_coupon_layout).performClick();
            Intent pick = shadowOf(pay).getNextStartedActivityForResult().intent;
            PayCouponActivity picker = Robolectric.buildActivity(PayCouponActivity.class, pick).setup().get();
            ListView list = (ListView) picker.findViewById(R.id.pay_coupon_list_view);
            TabsTesting.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            shadowOf(list).performItemClick(0);
            shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
            assertEquals("应付：68元", text(pay, R.id.pay_order_price));
        }
    }
}
