/*
 * Exercises the login screen opened from the Mine tab. SMS login must refuse a wrong code and
 * register an unknown number, and password login must refuse an empty or wrong password before it
 * opens the account screen. One-key and third-party logins are expected to fail with a toast and
 * leave the user on the login screen. No code may be sent before the agreement is ticked or for a
 * malformed number. Every test starts with fresh library state and the login screen open.
 */
package oms.mmc.liba_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.thirdlibrary.ThirdPartyLogin;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.friends.Wechat;
import local.server.LoginEndpoints;
import oms.mmc.liba_login.model.UserManager;

/**
 * The login screen opened from the Mine tab: SMS login (a wrong code is refused, a new
 * number is registered), password login, and the paths that fall back to them (one-key login,
 * third-party login) or refuse to send anything.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The current application, for strings and the user singleton.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        LoginTesting.newProcess();
        // Every test starts on the login screen the Mine tab's avatar opens.
        login = LoginTesting.openFromMine(LoginActivity.class);
    }

    private void askForCode(String phone) throws Exception {
        LoginTesting.type(login, R.id.userEdit, phone);
        // Ticks the agreement first, since without it no code is sent.
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.verifyText).performClick();
        // The toast appears after the server has taken the request, so the message holding the
        // code is on record.
        LoginTesting.waitForToast(app.getString(R.string.liba_login_toast_code_send));
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndRegistersANewNumber() throws Exception {
        askForCode("13912345678");
        String code = LoginTesting.code("13912345678");
        // Types a code that differs from the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        LoginTesting.type(login, R.id.verifyEdit, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.button).performClick();
        LoginTesting.waitForToast("验证码错误");
        assertFalse(UserManager.getInstance(app).isLoggedIn());
        // After a refusal the user stays logged out and the screen stays open for another try.
        assertFalse(login.isFinishing());

        LoginTesting.type(login, R.id.verifyEdit, code);
        login.findViewById(R.id.button).performClick();
        // The number had no account, so the right code registers it, shows the register-success
        // toast and closes the screen.
        LoginTesting.waitForToast(app.getString(R.string.liba_login_button_register_success));
        assertTrue(TabsTesting.waitUntil(login::isFinishing));
        UserManager users = UserManager.getInstance(app);
        assertTrue(users.isLoggedIn());
        // For an account made by SMS, the username and the profile phone are both the number
        // itself.
        assertEquals("13912345678", users.getUsername());
        assertEquals("13912345678", users.getUserInfo().getTelphone());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenOpensTheAccount() throws Exception {
        login.findViewById(R.id.liba_login_button_email).performClick();
        // The password page is a separate activity the login screen starts.
        EmailLoginActivity email = LoginTesting.open(EmailLoginActivity.class);
        LoginTesting.type(email, R.id.userEdit, "user@mail.example");
        email.findViewById(R.id.button).performClick();
        // An empty password is refused at once with a toast, before any request.
        assertEquals(app.getString(R.string.liba_login_toast_pass), ShadowToast.getTextOfLatestToast());

        LoginTesting.type(email, R.id.passEdit, "wrong-one");
        email.findViewById(R.id.button).performClick();
        LoginTesting.waitForToast("账号或密码错误");
        assertFalse(UserManager.getInstance(app).isLoggedIn());
        assertFalse(email.isFinishing());

        // Drives the same login screen again through the password page, which this time opens the
        // account screen.
        AccountActivity account = LoginTesting.logInWithPassword(login, "user@mail.example", "almanac123");
        assertTrue(login.isFinishing());
        // The account screen shows the nickname the test server holds for this user.
        assertEquals("顺历用户", ((TextView) account.findViewById(R.id.nicknameLayout).findViewById(R.id.valueText)).getText().toString());
    }

    @Test
    public void oneKeyAndThirdPartyLoginReportFailureAndLeaveSmsLogin() throws Exception {
        // The one-key button cannot get the phone number here, so it reports failure with a toast.
        login.findViewById(R.id.btn_shanyan).performClick();
        LoginTesting.waitForToast("手机号获取失败");

        // The third-party buttons sit behind this control; QQ login then fails with the open-error
        // toast.
        login.findViewById(R.id.third_login_control).performClick();
        login.findViewById(R.id.qqLayout).performClick();
        LoginTesting.waitForToast(app.getString(R.string.liba_login_toast_open_error));

        // The same for a web page's third-party login: no account is handed back.
        final ThirdUserInFo[] result = {new ThirdUserInFo()};
        new ThirdPartyLogin().login(login, Wechat.NAME, info -> result[0] = info);
        LoginTesting.waitForToast(app.getString(R.string.talvavan_login_hint_third_error));
        assertNull(result[0]);

        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void noCodeIsSentWithoutAgreementOrWithABadNumber() {
        LoginTesting.type(login, R.id.userEdit, "13800138000");
        login.findViewById(R.id.verifyText).performClick();
        // With the agreement unticked, pressing the code button only shows the agreement tip.
        assertEquals(app.getString(R.string.liba_login_button_agree_tip), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.checkbox).performClick();
        // Ten digits starting with 2 is refused as a phone number even with the agreement ticked.
        LoginTesting.type(login, R.id.userEdit, "2380013800");
        login.findViewById(R.id.verifyText).performClick();
        assertEquals(app.getString(R.string.liba_login_toast_phone), ShadowToast.getTextOfLatestToast());
        // After a refusal the code button stays enabled and the test server records no message to
        // that number.
        assertTrue(login.findViewById(R.id.verifyText).isEnabled());
        assertNull(LoginEndpoints.lastMessageTo("2380013800"));
    }
}
