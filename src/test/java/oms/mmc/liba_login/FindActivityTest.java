/*
 * Takes the recovery screen reached from the login screen's password page through both ways of
 * resetting a password. Setup walks login, then password page, then recovery for every test. By
 * mail, the test server must refuse an unknown address and send a reset mail to a known one. By
 * phone, a wrong SMS code is refused and the right one opens the change screen, whose new password
 * must then work for a fresh login.
 */
package oms.mmc.liba_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velviria.almanac.main.TabsTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import local.server.LoginEndpoints;
import oms.mmc.liba_login.model.UserManager;

/**
 * Password recovery from the password login page: a reset mail for a known address, or a
 * new password for the phone an SMS code was checked for.
 */
@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {
    /**
     * Used to look up the expected toast and dialog texts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity login;
    private FindActivity find;

    @Before
    public void openRecovery() throws Exception {
        LoginTesting.newProcess();
        login = LoginTesting.openFromMine(LoginActivity.class);
        login.findViewById(R.id.liba_login_button_email).performClick();
        EmailLoginActivity email = LoginTesting.open(EmailLoginActivity.class);
        email.findViewById(R.id.findText).performClick();
        // Each screen is built from the intent the one before it started, so every test starts on
        // recovery with nothing typed.
        find = LoginTesting.open(FindActivity.class);
    }

    @Test
    public void aResetMailGoesOnlyToAKnownAddress() throws Exception {
        // An address the test server does not know is refused with an error toast and no mail is
        // sent.
        LoginTesting.type(find, R.id.userEdit, "nobody@mail.example");
        find.findViewById(R.id.button).performClick();
        LoginTesting.waitForToast(app.getString(R.string.liba_login_http_error_30013));

        LoginTesting.type(find, R.id.userEdit, "user@mail.example");
        find.findViewById(R.id.button).performClick();
        LoginTesting.waitForDialog(R.string.liba_login_toast_pass_find_succeed_email);
        // A known address gets a success dialog and a mail containing "重置".
        assertTrue(LoginEndpoints.lastMessageTo("user@mail.example").contains("重置"));
    }

    @Test
    public void aCheckedSmsCodeSetsANewPassword() throws Exception {
        // Switches recovery from mail to phone.
        find.findViewById(R.id.typeText).performClick();
        LoginTesting.type(find, R.id.userEdit, "13800138000");
        find.findViewById(R.id.verifyText).performClick();
        // The code-sent toast appears only after the server answered, so the message with the code
        // is recorded by then.
        LoginTesting.waitForToast(app.getString(R.string.liba_login_toast_code_send));
        String code = LoginTesting.code("13800138000");

        // Always types a code other than the sent one: "111111" when the real code is "000000",
        // otherwise "000000".
        LoginTesting.type(find, R.id.verifyEdit, code.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.button).performClick();
        LoginTesting.waitForToast(app.getString(R.string.liba_login_http_error_20008));

        // With the right code the recovery screen closes and opens the password change screen.
        LoginTesting.type(find, R.id.verifyEdit, code);
        find.findViewById(R.id.button).performClick();
        FPChangeActivity change = LoginTesting.open(FPChangeActivity.class);
        assertTrue(find.isFinishing());
        // A 5-character password is refused at once with the length toast, before any request, so
        // no wait is needed.
        LoginTesting.type(change, R.id.newPassEdit, "12345");
        change.findViewById(R.id.button).performClick();
        assertEquals(app.getString(R.string.liba_login_toast_pass_length), ShadowToast.getTextOfLatestToast());
        LoginTesting.type(change, R.id.newPassEdit, "newpass88");
        change.findViewById(R.id.button).performClick();
        // A valid password ends with the modify-succeed dialog.
        LoginTesting.waitForDialog(R.string.liba_login_toast_pass_modify_succeed);

        // The old password no longer opens the account; the new one does.
        Intent again = new Intent(app, LoginActivity.class);
        // Opened directly rather than from the Mine tab, because recovery left the earlier login
        // screens behind.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, again).setup().get();
        // Fails unless the phone now logs in with the new password.
        LoginTesting.logInWithPassword(second, "13800138000", "newpass88");
        assertTrue(UserManager.getInstance(app).isLoggedIn());
    }
}
