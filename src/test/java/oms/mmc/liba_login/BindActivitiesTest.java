/*
 * Covers the screens that attach a phone or a mail address to an account, the first password of an
 * account that has none, and the phone a new third-party login must bind. Each test begins logged
 * out with fresh library singletons, logs in by password, SMS or a built Open record, then drives
 * the bind screens and hands their results back to the screen that started them. SMS codes are
 * read from the messages the test server records, and refusals are checked through toasts and
 * dialogs.
 */
package oms.mmc.liba_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.velviria.almanac.main.TabsTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.wechat.friends.Wechat;
import local.server.LoginEndpoints;
import oms.mmc.liba_login.http.model.Open;
import oms.mmc.liba_login.base.BaseActivity;
import oms.mmc.liba_login.model.UserManager;

/**
 * Binding a phone or a mail address from the account screen, the first password of an
 * account that has none, and the phone a third-party account must bind at its first login.
 */
@RunWith(RobolectricTestRunner.class)
public class BindActivitiesTest {
    /**
     * The current test's application, used for strings and for the user singleton.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() throws Exception {
        // Each test logs in its own way, so setup only clears the state an earlier test left.
        LoginTesting.newProcess();
    }

    /**
     * Waits until the test server has recorded a message to the number, then types the code read
     * from it; the caller still has to press the screen's submit button.
     */
    private static void askForCode(BaseActivity screen, String phone) throws Exception {
        LoginTesting.type(screen, R.id.userEdit, phone);
        screen.findViewById(R.id.verifyText).performClick();
        assertTrue(TabsTesting.waitUntil(() -> LoginEndpoints.lastMessageTo(phone) != null));
        LoginTesting.type(screen, R.id.verifyEdit, LoginTesting.code(phone));
    }

    @Test
    public void aPhoneBoundFromTheAccountShowsThere() throws Exception {
        // A password login gives an account screen whose phone row can start the phone bind
        // screen.
        AccountActivity account = LoginTesting.logInWithPassword(LoginTesting.openFromMine(LoginActivity.class), "user@mail.example", "almanac123");
        account.findViewById(R.id.phoneLayout).performClick();
        // The request intent is kept so the bind screen's result can be handed back to the account
        // screen.
        Intent open = shadowOf(account).getNextStartedActivityForResult().intent;
        BindPhoneActivity bind = LoginTesting.open(BindPhoneActivity.class);
        askForCode(bind, "13600136000");
        bind.findViewById(R.id.button).performClick();
        assertTrue(TabsTesting.waitUntil(bind::isFinishing));
        // The row is expected to show the number only after this result reaches the account
        // screen.
        shadowOf(account).receiveResult(open, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        TextView phone = account.findViewById(R.id.phoneLayout).findViewById(R.id.valueText);
        assertTrue(TabsTesting.waitUntil(() -> phone.getText().toString().contains("13600136000")));
    }

    @Test
    public void anAccountWithoutPasswordSetsOneWhenItBindsAMail() throws Exception {
        // An account created by SMS login has no password, which is what makes the mail bind lead
        // to the password screen.
        LoginTesting.logInWithSms(LoginTesting.openFromMine(LoginActivity.class), "13700137001");
        AccountActivity account = LoginTesting.openFromMine(AccountActivity.class);
        account.findViewById(R.id.emailLayout).performClick();
        BindEmailActivity bind = LoginTesting.open(BindEmailActivity.class);
        // This address is the one the password logins of the other tests use, so it already
        // belongs to an account and the bind is refused with an error toast.
        LoginTesting.type(bind, R.id.userEdit, "user@mail.example");
        bind.findViewById(R.id.button).performClick();
        LoginTesting.waitForToast(app.getString(R.string.liba_login_http_error_30024));

        // A free address is accepted: the bind screen closes, the first-password screen opens, and
        // the server has mailed the address a message containing "验证".
        LoginTesting.type(bind, R.id.userEdit, "new@mail.example");
        bind.findViewById(R.id.button).performClick();
        ThirdPWActivity password = LoginTesting.open(ThirdPWActivity.class);
        assertTrue(bind.isFinishing());
        assertTrue(LoginEndpoints.lastMessageTo("new@mail.example").contains("验证"));
        // Setting the password is confirmed by the login-succeed toast and closes the password
        // screen.
        LoginTesting.type(password, R.id.newPassEdit, "firstpass1");
        password.findViewById(R.id.button).performClick();
        LoginTesting.waitForToast(app.getString(R.string.liba_login_toast_login_succeed));
        assertTrue(password.isFinishing());

        // Logging in again with the new address and password proves both were stored, and the
        // profile then carries that address.
        LoginActivity again = LoginTesting.open(LoginActivity.class);
        LoginTesting.logInWithPassword(again, "new@mail.example", "firstpass1");
        assertEquals("new@mail.example", UserManager.getInstance(app).getUserInfo().getEmail());
    }

    @Test
    public void aThirdPartyAccountBindsAPhoneNotTakenByAnother() throws Exception {
        LoginActivity login = LoginTesting.openFromMine(LoginActivity.class);
        // What the platform hands back once the user allows the login (the host has no WeChat client).
        Open open = new Open();
        // The platform name and open id are what the app matches the third-party account by;
        // nickname is what it shows.
        open.openType = Wechat.NAME;
        open.openId = "wx-7788";
        open.nickname = "微信用户";
        // A third-party account that has no phone yet opens the phone bind screen instead of
        // finishing the login.
        login.loginWithOpen(open);
        BindThirdPhoneActivity bind = LoginTesting.open(BindThirdPhoneActivity.class);
        // Kept so the bind screen's result can be returned to the login screen, which only then
        // finishes.
        Intent third = shadowOf(login).getNextStartedActivityForResult().intent;
        // Ticks the agreement box, without which no code would be sent.
        bind.findViewById(R.id.checkbox).performClick();

        // This number already belongs to an account in the test server, so asking for a code
        // brings up the bind-phone error dialog.
        LoginTesting.type(bind, R.id.userEdit, "13800138000");
        bind.findViewById(R.id.verifyText).performClick();
        LoginTesting.waitForDialog(R.string.liba_login_toast_bind_phone_error);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Dismissing the dialog with its negative button leaves the bind screen open, so a free
        // number can be tried.
        askForCode(bind, "13500135000");
        bind.findViewById(R.id.button).performClick();
        assertTrue(TabsTesting.waitUntil(bind::isFinishing));
        // Binding logs the user in: the profile now has the bound phone and the platform the login
        // came from.
        assertEquals("13500135000", UserManager.getInstance(app).getUserInfo().getTelphone());
        assertEquals(Wechat.NAME, UserManager.getInstance(app).getUserInfo().getThirdPlatformName());
        shadowOf(login).receiveResult(third, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(TabsTesting.waitUntil(login::isFinishing));
        assertTrue(UserManager.getInstance(app).isLoggedIn());
    }
}
