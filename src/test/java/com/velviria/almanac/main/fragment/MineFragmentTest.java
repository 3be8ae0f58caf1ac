/*
 * Tests the 我的 tab against the local server, starting each test logged out. openTab builds the tab
 * and drains the start queue so that later reads see only starts caused by taps. tap lets a second
 * of looper time pass to get past the 500 ms tap guard, clicks, idles and returns the next started
 * activity. page also asserts that the start is the in-app web browser and returns its ext_data.
 * logInAsPromoter replays the login screens' broadcast order and waits until the shop session
 * bridge has filled in the invite code.
 */
package com.velviria.almanac.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.velviria.almanac.base.web.act.AlcWebBrowserActivity;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.util.ShopApi;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import oms.mmc.liba_login.AccountActivity;
import oms.mmc.liba_login.LoginActivity;
import oms.mmc.liba_login.model.UserManager;

/**
 * On the 我的 tab: the header (login or account), the shop session bridge that
 * brings the invite code, the shop's H5 pages and the coupon count behind a login, the partner
 * pages, and the customer-service chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tab's root view; openTab sets it, and text, tap and page read from it.
     */
    private View root;

    @Before
    public void loggedOut() {
        TabsTesting.logOut(app);
    }

    private void openTab() {
        root = TabsTesting.tabView(R.id.alc_home_tab_mine, "main_mine");
        // Drains every start queued while the tab was built, including the home screen's own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only the screens opened from here on count
        }
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a row (taps closer than 500 ms count once) and returns the activity it starts, or null. */
    private Intent tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap only showed a dialog or started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private String page(int id) {
        Intent page = tap(id);
        assertEquals(AlcWebBrowserActivity.class.getName(), page.getComponent().getClassName());
        // For the web browser, ext_data holds the address of the page to load.
        return page.getStringExtra("ext_data");
    }

    /** As the login screens do: the login broadcast before the profile is read, the profile one after. */
    private void logInAsPromoter() throws Exception {
        // The login broadcast goes out first, then the account is logged in, then the profile
        // broadcast. The invite code appears only after this sequence, as "SL" followed by the
        // user id 10001.
        UserManager.getInstance(app).sendLoginBroadcast(false, null);
        TabsTesting.logIn(app, "10001", "顺历用户");
        UserManager.getInstance(app).sendModifyBroadcast(null);
        assertTrue(TabsTesting.waitUntil(() -> "SL10001".equals(text(R.id.tv_code))));
    }

    @Test
    public void headerLogsInThenBridgesTheShopSessionAndOpensTheAccount() throws Exception {
        openTab();
        assertEquals("点击登录", text(R.id.alc_user_center_login_username));
        // The earnings row stays hidden until a promoter is logged in.
        assertEquals(View.GONE, root.findViewById(R.id.rl_money).getVisibility());
        // Logged out, the avatar opens the login screen; logged in, it opens the account screen.
        assertEquals(LoginActivity.class.getName(), tap(R.id.alc_user_center_avatar).getComponent().getClassName());

        logInAsPromoter();
        assertEquals("顺历用户", text(R.id.alc_user_center_login_username));
        assertEquals("我的邀请码", text(R.id.tv_code_status));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_money).getVisibility());
        assertEquals(AccountActivity.class.getName(), tap(R.id.alc_user_center_avatar).getComponent().getClassName());

        // The logout broadcast resets the header to its logged-out text and clears the invite
        // code.
        UserManager.getInstance(app).sendLogoutBroadcast();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击登录", text(R.id.alc_user_center_login_username));
        assertEquals("", text(R.id.tv_code));
    }

    @Test
    public void shopPagesAskForALoginThenOpenWithTheCouponCount() throws Exception {
        openTab();
        // Eight rows: order states, cart, address, coupons and the invite-code button; every one
        // needs a login.
        int[] rows = {R.id.tv_daizhifu, R.id.tv_daifahuo, R.id.tv_daishouhuo, R.id.tv_order, R.id.tv_gouwuche,
                R.id.tv_adress, R.id.rl_coupon, R.id.btn_code};
        for (int row : rows) {
            // Logged out, the tap itself starts nothing; it shows a dialog asking the user to log
            // in, and confirming that dialog opens the login screen.
            assertEquals(null, tap(row));
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        logInAsPromoter();
        // Once logged in, the coupon count from the server shows as 2.
        assertTrue(TabsTesting.waitUntil(() -> "优惠券(2)".equals(text(R.id.tv_coupon))));
        // Holds 7 entries: btn_code is left out, because for a promoter it opens the partner page
        // that the next test checks.
        String[] opened = new String[rows.length - 1];
        for (int i = 0; i < opened.length; i++) {
            opened[i] = page(rows[i]);
        }
        // Each row opens its own shop page, in the same order as the rows array.
        assertEquals(Arrays.asList(ShopApi.orderStatus0Url, ShopApi.orderStatus1Url, ShopApi.orderStatus2Url,
                ShopApi.orderStatus10Url, ShopApi.cartUrl, ShopApi.addressManageUrl, ShopApi.couponListV2Url), Arrays.asList(opened));
    }

    @Test
    public void partnerPagesFollowTheInviteCode() throws Exception {
        TabsTesting.logIn(app, "42", "小林");
        openTab();
        // Logged in but without an invite code, the code button opens the page for becoming a
        // partner, and the earnings row stays hidden.
        assertEquals(ShopApi.becomePartnerUrl, page(R.id.btn_code));
        assertEquals(View.GONE, root.findViewById(R.id.rl_money).getVisibility());

        logInAsPromoter();
        // After the promoter login, the code button opens the partner page and the earnings row
        // opens the withdrawal page.
        assertEquals(ShopApi.distributionPartnerUrl, page(R.id.btn_code));
        assertEquals(ShopApi.distributionWithdrawUrl, page(R.id.rl_money));
    }

    @Test
    public void helpOpensTheChatWithTheUserAndDevice() throws Exception {
        TabsTesting.logIn(app, "42", "小林");
        // The phone number is set before the tab is built, so the chat's user fields include it.
        UserManager.getInstance(app).setTelphone("13800138042");
        openTab();
        // The chat opens through the chat SDK, not through an activity start, so the returned
        // intent is ignored.
        tap(R.id.btn_help);
        assertEquals("42", Unicorn.getUserInfo().userId);
        assertEquals(35021, Unicorn.getLastSource().faqGroupId);
        assertTrue(Unicorn.getLastTitle().endsWith("客服"));
        JSONArray fields = new JSONArray(Unicorn.getUserInfo().data);
        // The fields must come in this exact order; the device field is checked only for being
        // present and non-empty.
        assertEquals("[real_name=42, mobile_phone=13800138042, name=小林, uid=42, device]", describe(fields));
    }

    /**
     * Joins the fields as "key=value" with ", " between them inside brackets. A non-empty device
     * field is written as the bare key so the varying device string does not matter. An empty one
     * prints "device=" and makes the comparison fail.
     */
    private static String describe(JSONArray fields) throws Exception {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < fields.length(); i++) {
            String key = fields.getJSONObject(i).getString("key");
            String value = fields.getJSONObject(i).getString("value");
            all.append(i == 0 ? "" : ", ").append(key).append(key.equals("device") && !value.isEmpty() ? "" : "=" + value);
        }
        return "[" + all + "]";
    }
}
