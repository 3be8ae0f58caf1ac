/*
 * Shared steps for the login and account tests, so each test drives the app's screens the way a
 * user reaches them. newProcess must run first: it waits out requests left by the previous test,
 * then drops the login library's singletons and cached user. Screens are built from the intents
 * the app itself started, in start order, and results go back by hand through receiveResult. Login
 * helpers chain these steps and wait on server answers, and the code and wait helpers read what
 * the test server recorded or what the UI shows.
 */
package oms.mmc.liba_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velviria.almanac.main.R;
import com.velviria.almanac.main.TabsTesting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import local.server.LoginEndpoints;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;

/** Shared steps of the login and account tests: the screens as the app opens them. */
public final class LoginTesting {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private LoginTesting() {
    }

    /**
     * The login library as a new process finds it, with nothing read yet (each test runs on a new
     * app, while the library's singletons would keep the last test's).
     */
    public static void newProcess() throws Exception {
        // The last test's requests still under way would answer into this one: let them finish.
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // Resetting the singletons before this would let a late response write into the new test's
        // fresh state.
        TabsTesting.waitUntil(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // Clearing the static field makes the next getInstance build the manager against the
        // current test's application.
        ReflectionHelpers.setStaticField(UserManager.class, "instance", null);
        // The cached user lives apart from UserManager, so it is cleared as well.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(UserInfo.class, "user"), "clearUser");
        ReflectionHelpers.setStaticField(UserApi.class, "instance", null);
    }

    /** The app's start, the Mine tab, then a tap on its avatar; returns the screen it opens. */
    public static <T extends Activity> T openFromMine(Class<T> expected) throws Exception {
        // Starts the app's main screen and returns the Mine tab's view; tapping its avatar starts
        // the login or account screen.
        View mine = TabsTesting.tabView(R.id.alc_home_tab_mine, "main_mine");
        mine.findViewById(R.id.alc_user_center_avatar).performClick();
        return open(expected);
    }

    /** Builds the next activity the app started, which must be of the expected class. */
    public static <T extends Activity> T open(Class<T> expected) throws Exception {
        // The screen may be started from posted work, so this polls with peek, which leaves the
        // intent in the queue.
        TabsTesting.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Taking the intent out of the queue makes the next open call see the next started screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the app started a different screen than the test expects.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup runs the activity through create, start and resume so its views and listeners are
        // ready.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Types into a field of the screen. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Logs in with a password on the login screen's password page (LoginActivity, then 邮箱/密码登录),
     * which closes both and opens the account screen; returns that screen once the profile is read.
     */
    public static AccountActivity logInWithPassword(LoginActivity login, String account, String password) throws Exception {
        login.findViewById(R.id.liba_login_button_email).performClick();
        // The password page is started for a result, and this intent is what receiveResult needs.
        Intent page = shadowOf(login).getNextStartedActivityForResult().intent;
        EmailLoginActivity email = open(EmailLoginActivity.class);
        type(email, R.id.userEdit, account);
        type(email, R.id.passEdit, password);
        email.findViewById(R.id.button).performClick();
        // The password page closes itself once the server accepts the login.
        TabsTesting.waitUntil(email::isFinishing);
        // Handing its result back is what makes the login screen finish and start the account
        // screen.
        shadowOf(login).receiveResult(page, shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());
        AccountActivity screen = open(AccountActivity.class);
        // The account screen reads the profile after it opens; a non-empty user id shows the read
        // is done.
        assertTrue(TabsTesting.waitUntil(() -> !TextUtils.isEmpty(UserManager.getInstance(screen).getUserInfo().getId())));
        return screen;
    }

    /** The code in the last text message to the phone, as its owner reads it. */
    public static String code(String phone) {
        // Takes the first run of six digits in the number's last recorded message, for example
        // "482913" from "code 482913, valid 5 minutes"; the number must have received a message.
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("\\d{6}").matcher(LoginEndpoints.lastMessageTo(phone));
        assertTrue(code.find());
        return code.group();
    }

    /** Logs in on the login screen with the code texted to the phone (a new number registers). */
    public static void logInWithSms(LoginActivity login, String phone) throws Exception {
        type(login, R.id.userEdit, phone);
        login.findViewById(R.id.checkbox).performClick();
        // Remembering the earlier message keeps a code from a previous send from being mistaken
        // for the new one.
        String before = LoginEndpoints.lastMessageTo(phone);
        login.findViewById(R.id.verifyText).performClick();
        TabsTesting.waitUntil(() -> LoginEndpoints.lastMessageTo(phone) != null && !LoginEndpoints.lastMessageTo(phone).equals(before));
        type(login, R.id.verifyEdit, code(phone));
        login.findViewById(R.id.button).performClick();
        // The login screen closes when the login or registration succeeds.
        assertTrue(TabsTesting.waitUntil(login::isFinishing));
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) throws Exception {
        TabsTesting.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The wait does not fail by itself, so this assertion turns a timeout into a failure that
        // names the expected and the shown toast.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for a dialog showing this message, and returns it. */
    public static Dialog waitForDialog(int message) throws Exception {
        // Resolved once, so each poll only compares text.
        String text = RuntimeEnvironment.getApplication().getString(message);
        TabsTesting.waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView shown = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
            // contentEquals compares with the shown CharSequence as it is, without converting it
            // to a String first.
            return dialog.isShowing() && shown != null && text.contentEquals(shown.getText());
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checked again outside the poll, so a timeout fails with the text the dialog shows.
        assertEquals(text, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }
}
