package oms.mmc.liba_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;

/**
 * Login screen reached from the home screen's "mine" tab: SMS login against the local server, and
 * the paths that must fall back to it (one-key login, third-party login) or refuse to send a code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        HostCertificate.install(app);
        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        // A new process starts with an empty shared UserInfo; the previous test's tokens would
        // otherwise be refreshed against the (still running) local server and log the user in.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(UserInfo.class, "user"), "clearUser");
        ReflectionHelpers.setStaticField(UserApi.class, "instance", null);
        LocalServer.start();
    }

    @Test
    public void smsLoginLogsTheUserIn() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        assertFalse(UserManager.getInstance(app).isLoggedIn());

        ((EditText) activity.findViewById(R.id.userEdit)).setText("13800138000");
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.verifyText).performClick();
        waitForToast(app.getString(R.string.liba_login_toast_code_send));

        ((EditText) activity.findViewById(R.id.verifyEdit)).setText("123456");
        activity.findViewById(R.id.button).performClick();
        waitUntilFinishing(activity);

        UserManager users = UserManager.getInstance(app);
        assertTrue(users.isLoggedIn());
        assertEquals("13800138000", users.getUsername());
        assertEquals("13800138000", users.getUserInfo().getTelphone());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneKeyAndThirdPartyLoginReportFailureAndLeaveSmsLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.btn_shanyan).performClick();
        waitForToast("手机号获取失败");

        activity.findViewById(R.id.third_login_control).performClick();
        activity.findViewById(R.id.qqLayout).performClick();
        waitForToast(app.getString(R.string.liba_login_toast_open_error));

        assertFalse(activity.isFinishing());
        assertFalse(UserManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void noCodeIsSentWithoutAgreementOrWithABadNumber() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userEdit)).setText("13800138000");
        activity.findViewById(R.id.verifyText).performClick();
        assertEquals(app.getString(R.string.liba_login_button_agree_tip), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.checkbox).performClick();
        ((EditText) activity.findViewById(R.id.userEdit)).setText("2380013800");
        activity.findViewById(R.id.verifyText).performClick();
        assertEquals(app.getString(R.string.liba_login_toast_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.verifyText).isEnabled());
    }

    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static void waitUntilFinishing(LoginActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
