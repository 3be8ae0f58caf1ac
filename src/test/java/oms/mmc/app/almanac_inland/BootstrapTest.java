/*
 * Checks under Robolectric how the manifest's Application starts. In the main process it registers
 * its session modules, the location service and the weather route, and it drops statistics events
 * until privacy consent is given. A process named after the package plus ":web" gets a session
 * with no modules. Tests that need a fresh start go through startAnotherProcess, which sets the
 * process name and the running-process list before attach and onCreate, so those calls must come
 * in that order.
 */
package oms.mmc.app.almanac_inland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.umeng.analytics.MobclickAgent;
import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.ServiceLocator;
import com.velviria.almanac.base.dialog.PraiseSwitchChecker;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.weather.WeatherServiceImpl;
import com.velviria.almanac.weather.lbs.bd.BaiduLocationClient;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import oms.mmc.app.MMCApplication;
import oms.mmc.app.almanac_inland.version.PushTagModule;
import oms.mmc.app.almanac_inland.version.RateDialogModule;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.listener.HuangliListener;

/**
 * The app starts from its manifest and registers its session modules and routes.
 */
@RunWith(RobolectricTestRunner.class)
public class BootstrapTest {

    @Test
    public void appStartsWithItsModulesAndRoutes() {
        Application app = RuntimeEnvironment.getApplication();
        // Idling the main looper runs whatever the Application posted during onCreate before the
        // lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app instanceof AlmanacCoreApplication);

        // Modules and services are looked up by string key on the session that belongs to the
        // Application; an unknown key gives null rather than an exception, as the last check of
        // this block requires.
        HuangliListener session = MMCApplication.sessionOf(app);
        assertTrue(session.getModule(app, "alc_key_back") instanceof RateDialogModule);
        assertTrue(session.getModule(app, "alc_key_settings") instanceof PushTagModule);
        assertTrue(session.getModule(app, "alc_key_pinglun_unlock") instanceof PraiseSwitchChecker);
        Object lbs = session.getService(app, "alc_key_lbs_client");
        assertTrue(lbs instanceof BaiduLocationClient);
        // The location client must hold the Application itself, not an activity or a wrapper
        // context.
        assertSame(app, ((BaiduLocationClient) lbs).getContext());
        assertNull(session.getModule(app, "no_such_key"));

        // Both checks show that route and service registration ran as part of the start.
        assertTrue(ModuleRegistry.isRegistered("/weather/service/main"));
        assertTrue(ServiceLocator.getInstance().getWeatherService() instanceof WeatherServiceImpl);
    }

    @Test
    public void statisticsStartOnlyOnceConsentIsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh run starts without consent.
        assertEquals(false, PrivacyManager.getInstance().isAgreed());
        // The count is taken relative to the events already recorded, so earlier events do not
        // affect the check.
        int events = MobclickAgent.getEvents().size();
        ChannelUtil.onEvent(app, "probe");
        // Before consent the event is not recorded: the count is unchanged.
        assertEquals(events, MobclickAgent.getEvents().size());

        PrivacyManager.getInstance().setAgreed(true);
        // After consent is stored, the Application is started again under the main process name,
        // and the same event is then counted exactly once.
        startAnotherProcess(app.getPackageName());
        ChannelUtil.onEvent(app, "probe");
        assertEquals(events + 1, MobclickAgent.getEvents().size());
    }

    @Test
    public void anotherProcessRegistersNoModules() {
        // A name with the ":web" suffix is not the main process, so its session exists but holds
        // none of the main process's modules.
        AlmanacCoreApplication web = startAnotherProcess(RuntimeEnvironment.getApplication().getPackageName() + ":web");
        assertNotNull(web.getSession());
        assertNull(web.getSession().getModule(web, "alc_key_back"));
    }

    /** Creates the Application again, as a new process with the given name would. */
    private static AlmanacCoreApplication startAnotherProcess(String processName) {
        // The new Application gets the current one's base context, so system services such as
        // ActivityManager are the same shadowed instances.
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // Both the shadowed process name and the running-process list for this pid report the
        // given name, so the Application sees that name whichever one it reads.
        ShadowApplication.setProcessName(processName);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null);
        shadowOf((ActivityManager) base.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        AlmanacCoreApplication app = new AlmanacCoreApplication();
        // attach is hidden framework API, called by reflection to give the Application its base
        // context before onCreate, as the system does.
        ReflectionHelpers.callInstanceMethod(Application.class, app, "attach", ClassParameter.from(Context.class, base));
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }
}
