/*
 * Exercises AlcWebBrowserActivity, opened from a set-up HomeActivity through WebTesting. The
 * page's JavaScript bridge object is called directly, as page script would call it. The effects
 * are read from Robolectric shadows: the loaded URL, clipboard, toasts, started activities,
 * dialogs and the last JavaScript evaluated in the WebView. The certificate, the local server and
 * the recorded consent are in place before AppInitializer.initAll runs.
 */
package com.velviria.almanac.base.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.ListView;

import com.velviria.almanac.base.web.act.AlcWebBrowserActivity;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.core.share.utils.SharePlatformHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.liba_login.LoginActivity;

/**
 * An H5 link opens the in-app browser (/base/activity/web), and the page's calls
 * through its JavaScript interface reach AlmanacWebJsHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class AlcWebBrowserActivityTest {

    private static final String PAGE = "https://h5.shop.example/distributionPartner";
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    /**
     * The controller is kept so a test can drive the page's lifecycle later, as the login test
     * does with pause and resume.
     */
    private ActivityController<AlcWebBrowserActivity> browser;

    @Before
    public void setUp() throws Exception {
        HostCertificate.install(app);
        LocalServer.start();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private AlcWebBrowserActivity openPage(String title) {
        browser = WebTesting.openPage(home, PAGE, title);
        return browser.get();
    }

    private static WebView webView(Activity page) {
        return WebTesting.webView(page);
    }

    private static WebJavascript bridge(Activity page) {
        return WebTesting.bridge(page);
    }

    @Test
    public void anH5LinkOpensInTheBrowser() {
        AlcWebBrowserActivity page = openPage("分销伙伴");
        // isRunning is a static flag, so it reflects any live browser instance, not only this
        // page.
        assertTrue(AlcWebBrowserActivity.isRunning);
        assertEquals(PAGE, shadowOf(webView(page)).getLastLoadedUrl());

        Intent noAddress = new Intent(app, AlcWebBrowserActivity.class);
        // An intent with neither address nor time makes the activity finish during setup.
        assertTrue(Robolectric.buildActivity(AlcWebBrowserActivity.class, noAddress).setup().get().isFinishing());

        // The fortune entries open the page with a time and no address: the fortune page loads.
        com.velviria.almanac.almanac.route.AlmanacNavigator.openEventPage(home, System.currentTimeMillis(), "今日运势");
        // openEventPage only starts the activity. The intent it recorded is then used to build the
        // fortune page by hand.
        Intent fortune = shadowOf(home).getNextStartedActivity();
        AlcWebBrowserActivity fortunePage = Robolectric.buildActivity(AlcWebBrowserActivity.class, fortune).setup().get();
        assertTrue(shadowOf(webView(fortunePage)).getLastLoadedUrl().startsWith("https://fortune.example/mingpanyunshi/shunliyunshi.html"));
    }

    @Test
    public void thePageCopiesSharesAndClosesThroughTheBridge() throws Exception {
        AlcWebBrowserActivity page = openPage("");
        WebJavascript js = bridge(page);

        // The argument is JSON, and its title field is the text expected on the clipboard.
        js.MMCCopy("{\"title\":\"邀请码 A7K2\"}");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 A7K2", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());

        // With no share clients installed here, the share ends in a system chooser. Its inner
        // intent's text is the description, a space, and a share-page URL carrying the link and
        // title URL-encoded. For example, 好物 becomes %E5%A5%BD%E7%89%A9.
        js.MMCShare("{\"type\":\"2\",\"title\":\"好物\",\"description\":\"今日推荐\",\"shareLink\":\"https://h5.shop.example/p/9\"}", null);
        // The chooser is started later, so the test waits for it before taking it off the queue.
        TabsTesting.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("今日推荐 https://share.example/h5/collection/share/index.html?share_url=https%3A%2F%2Fh5.shop.example%2Fp%2F9&title=%E5%A5%BD%E7%89%A9",
                sent.getStringExtra(Intent.EXTRA_TEXT));

        js.MMCGoto("{\"gotoType\":1,\"gotoParams\":{\"action_type\":1,\"action_content\":\"module_meiri\"}}", null);
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        JSONObject appInfo = new JSONObject(js.getAppInfo());
        assertEquals("顺历优品", appInfo.getString("appname"));
        assertFalse(appInfo.getString("visitorId").isEmpty());

        // This call is expected to start nothing.
        js.onClickYueyun();
        assertNull("this edition has no Play Store link", shadowOf(page).getNextStartedActivity());

        js.MMCCloseWindow("{}");
        assertTrue(page.isFinishing());
    }

    /** The page's share opens the sheet of usable platforms; one without a working client is refused. */
    @Test
    public void theShareSheetListsTheUsablePlatforms() throws Exception {
        // Installing bare package records for these two clients changes which platforms the share
        // sheet lists.
        for (String client : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = client;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        try {
            AlcWebBrowserActivity page = openPage("");
            bridge(page).MMCShare("{\"type\":\"2\",\"title\":\"好物\",\"shareLink\":\"https://h5.shop.example/p/9\"}", null);
            TabsTesting.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ListView sheet = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
                names.add(sheet.getAdapter().getItem(i).toString());
            }
            // Weibo's client is not installed and Facebook is not enabled in ShareSDK.xml
            assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间", "更多"), names);

            // Item 0 is the first platform. Its package has no working client behind it, so the
            // app shows its client-unavailable toast and starts nothing.
            shadowOf(sheet).performItemClick(0);
            assertEquals(page.getString(com.velviria.core.share.R.string.ssdk_wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(page).getNextStartedActivity());

            bridge(page).MMCShare("{\"type\":\"2\",\"title\":\"好物\",\"shareLink\":\"https://h5.shop.example/p/9\"}", null);
            TabsTesting.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
            // Index 4 is the last entry, 更多, which is expected to open the system chooser.
            shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(4);
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());
        } finally {
            // Clears SharePlatformHelper's static enabledPlatforms list by reflection. Otherwise
            // the platforms cached in this test would carry into later tests in the same JVM.
            Field cache = SharePlatformHelper.class.getDeclaredField("enabledPlatforms");
            cache.setAccessible(true);
            ((List<?>) cache.get(null)).clear();
        }
    }

    @Test
    public void loginFromThePageHandsTheUserBackToItsCallback() throws Exception {
        TabsTesting.logOut(app);
        AlcWebBrowserActivity page = openPage("");
        WebJavascript js = bridge(page);
        // The page starts logged out, so the user info it sees has no token.
        assertFalse(new JSONObject(js.getUserInfo()).has("token"));

        // onLogin names the page function the app must call once the user has logged in.
        js.MMCLogin("{}", "onLogin");
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        TabsTesting.logIn(app, "42", "小林");
        // The login happens outside the page, and pausing then resuming the browser is what makes
        // it call back. The script has the form javascript:onLogin(<json>), and the JSON is cut
        // out between that prefix and the final parenthesis.
        browser.pause().resume();
        String called = shadowOf(webView(page)).getLastEvaluatedJavascript();
        assertTrue(called, called.startsWith("javascript:onLogin({"));
        JSONObject user = new JSONObject(called.substring("javascript:onLogin(".length(), called.length() - 1));
        assertEquals("access-42", user.getString("token"));
        assertEquals("小林", user.getString("nickname"));
    }
}
