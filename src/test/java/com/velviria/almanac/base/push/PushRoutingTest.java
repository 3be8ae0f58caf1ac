/*
 * Sends push payloads through PushAgent and PushManager, a deep-link intent to HomeActivity, and
 * server jump beans through RegisterNotifyIntentService. Each result is compared with where the
 * expected route resolves now. screenOf turns a route into the activity class the router knows, or
 * returns the path itself. landed reads the next started activity, or the path from a new router
 * toast. This way, a route with no screen still compares equal through the debug toast. setUp
 * initializes the app before each test and clears the app's own start from the queue.
 */
package com.velviria.almanac.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.igexin.sdk.PushManager;
import com.umeng.message.PushAgent;
import com.velviria.almanac.base.bean.MultiChannelApiBean;
import com.velviria.almanac.base.service.RegisterNotifyIntentService;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.weather.WeatherFacade;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * A push message opened by the user reaches the app through the push SDK stand-ins and
 * the app's receiver, and its action leads to the screen it names. A screen whose area is not in
 * the build yet is reported by the router as a path with no screen; it opens when that area joins.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts the toasts landed() has already read; only a count above it means a new toast for the
     * current message.
     */
    private int toasts;

    @Before
    public void setUp() {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        // In debug the router shows the path it has no screen for.
        ARouter.openDebug();
        // Drains the activities started during initialization, so the first landed() call sees
        // only the first message's target.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the app's own start
        }
    }

    /** The screen a route leads to now: its activity class, or the path itself while no screen has it. */
    private static String screenOf(String path) {
        Postcard card = ARouter.getInstance().build(path);
        try {
            // completion fills in the destination for a registered path and throws
            // NoRouteFoundException when none is registered.
            LogisticsCenter.completion(card);
            return card.getDestination().getName();
        } catch (NoRouteFoundException e) {
            return path;
        }
    }

    /** Where the last message went: the activity started, the path the router had no screen for, or null. */
    private String landed() {
        // Idling the main looper runs work the delivery posted, so its activity start or toast is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started != null) {
            // An intent without a component is implicit, such as a web or store URL, so its data
            // string is returned instead.
            return started.getComponent() != null ? started.getComponent().getClassName() : started.getDataString();
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            // Skips the 8 characters of "Path = [" and reads up to the first "]". A toast
            // containing "Path = [/ar/act/main]" gives "/ar/act/main".
            return text.substring(text.indexOf("Path = [") + 8, text.indexOf(']'));
        }
        return null;
    }

    private static String message(String action, String content) throws Exception {
        // A null content leaves actioncontent out, because JSONObject.put with a null value
        // removes the key.
        return new JSONObject().put("action", action).put("actioncontent", content).toString();
    }

    @Test
    public void everyPushIdReachesItsRoute() throws Exception {
        // Indexed by push id: id n should reach routes[n], and null means nothing lands.
        String[] routes = {"/home/act/main", "/home/act/main", "/note/act/notemain", "/home/act/main",
                "/almanac/activity/zerimain", "/almanac/activity/luopan", "/cn/activity/todayvoice",
                "/almanac/activity/tabcarddetail", "/almanac/activity/tabcarddetail", "/base/activity/web",
                "/almanac/activity/feixindetail", "/base/activity/web", "/weather/act/citychoice",
                null, null, null, null, null, null, null, "/home/act/main", "/almanac/activity/zeridate",
                "/almanac/activity/zeshispecial", "/ar/act/main", "/base/activity/web"};
        for (int id = 0; id < routes.length; id++) {
            // Ids 21 and 22 carry "嫁娶" as extra and all others carry "1". The whole object is sent
            // as a string under action "103".
            JSONObject extra = new JSONObject().put("id", id).put("extra", id == 21 || id == 22 ? "嫁娶" : "1")
                    .put("extraHK", "嫁娶").put("url", "https://h5.example/push");
            // id 12 opens the weather detail once a city is kept (the located one), else the city choice
            String route = id == 12 && !WeatherFacade.getCityList(app).isEmpty() ? "/weather/act/detail" : routes[id];
            PushAgent.getInstance(app).deliver(app, message("103", extra.toString()));
            // Each id is sent as its own message, and landed() consumes what that message produced
            // before the next one is sent.
            assertEquals("push id " + id, route == null ? null : screenOf(route), landed());
        }
    }

    @Test
    public void getuiMessagesDeepLinksAndOtherActionsReachTheirTargets() throws Exception {
        PushManager.getInstance().deliver(app, message("103", "{\"id\":4}"));
        // Id 4 sent through PushManager lands where the same id lands through PushAgent.
        assertEquals(screenOf("/almanac/activity/zerimain"), landed());

        Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.vendor.example/app/module?id=5"))).setup();
        assertEquals(screenOf("/almanac/activity/luopan"), landed());

        PushAgent.getInstance(app).deliver(app, message("101", "https://h5.example/a"));
        // Action 101 opens its content as a URL, so the landed value is the intent's data string.
        assertEquals("https://h5.example/a", landed());
        PushAgent.getInstance(app).deliver(app, message("104", null));
        // Action 104 needs no content; it opens the store page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), landed());
        PushAgent.getInstance(app).deliver(app, message("107", null));
        assertEquals("oms.mmc.fortunetelling.cn.treasury.BaoKuBarActivity", landed());
        // A payload that is not JSON must start nothing and show no new toast.
        PushAgent.getInstance(app).deliver(app, "not a message");
        assertEquals(null, landed());
        // Action 107 also sends a broadcast carrying the action, searched for among all broadcasts
        // sent during the test.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.velviria.umpush.msg.coming".equals(i.getAction()) && "107".equals(i.getStringExtra("action"))));
    }

    @Test
    public void serverJumpsOpenModulesPagesAndDateSelection() {
        // Each pair is a bean's JSON and the route it should reach. The module name padded with
        // spaces still routes, and the ftp URL lands nothing.
        String[][] jumps = {
                {"{\"action_type\":1,\"action_content\":\" module_yijihome \"}", "/almanac/activity/zerimain"},
                {"{\"action_type\":2,\"action_content\":\"https://h5.example/j\"}", "/base/activity/web"},
                {"{\"action_type\":3,\"zeri_extra\":{\"title\":\"嫁娶\",\"target\":\"嫁娶\"}}", "/almanac/activity/zeridate"},
                {"{\"action_type\":4,\"zeri_extra\":{\"title\":\"理髮\",\"target\":\"理髮\"}}", "/almanac/activity/zeshispecial"},
                {"{\"action_type\":2,\"action_content\":\"ftp://h5.example/j\"}", null}};
        for (String[] jump : jumps) {
            MultiChannelApiBean bean = GsonUtils.fromJson(jump[0], MultiChannelApiBean.class);
            // The bean goes in the "ext_data" extra, and the service is run directly with flags 0
            // and start id 1.
            Robolectric.buildService(RegisterNotifyIntentService.class, new Intent().putExtra("ext_data", bean))
                    .create().startCommand(0, 1);
            // The JSON is the assertion message, so a failure names the jump that failed.
            assertEquals(jump[0], jump[1] == null ? null : screenOf(jump[1]), landed());
        }
    }
}
