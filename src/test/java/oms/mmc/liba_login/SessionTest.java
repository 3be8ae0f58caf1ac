/*
 * Robolectric tests of the login session, each starting logged in. Before each test a fresh
 * process logs in by SMS from the Mine screen, and a receiver then records the login,
 * profile-update and logout broadcasts in heard. restart() clears the process again and rebuilds
 * the store from the saved preferences. The first test checks that the saved record is encrypted,
 * that it survives a restart, that the client token is renewed when the network returns, and that
 * logout is confirmed through a dialog. The second test backdates the refresh-token time to force
 * a renewal, which either succeeds or ends the session.
 */
package oms.mmc.liba_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.velviria.almanac.main.TabsTesting;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import oms.mmc.liba_login.model.UserManager;

/**
 * The session store keeps the login encrypted across a restart, renews an expired token,
 * tells the app about login, profile and logout by broadcast, and ends with logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Broadcast actions heard since setup, in arrival order and with the package suffix removed;
     * the first test reads its last element to check that logout came last.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void logInBySms() throws Exception {
        // The fresh process comes first so that the SMS login below starts from an empty store
        // rather than a session left by an earlier test.
        LoginTesting.newProcess();
        LoginTesting.logInWithSms(LoginTesting.openFromMine(LoginActivity.class), "13800138000");
        IntentFilter filter = new IntentFilter(UserManager.loginAction);
        filter.addAction(UserManager.updateAction);
        filter.addAction(UserManager.logoutAction);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions carry "_" plus the package name as a suffix, so "userinfo_logout_"
                // followed by the package name is stored as "userinfo_logout", the fixed name the
                // tests compare against.
                heard.add(intent.getAction().replace("_" + app.getPackageName(), ""));
            }
        }, filter);
    }

    /** A new process: the store is read again from what was saved. */
    private UserManager restart() throws Exception {
        LoginTesting.newProcess();
        UserManager users = UserManager.getInstance(app);
        // Idling the main looper runs whatever the freshly built store posted while loading,
        // before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return users;
    }

    private SharedPreferences saved() {
        // The preferences file the store saves into; the tests read it to inspect the stored blob
        // and write it to backdate the token time.
        return app.getSharedPreferences("login_sharedpreferences_name", Context.MODE_PRIVATE);
    }

    @Test
    public void theEncryptedSessionSurvivesARestartUntilLogout() throws Exception {
        // The nickname only arrives after login through the profile fetch, so the test polls for
        // it before reading the saved record.
        assertTrue(TabsTesting.waitUntil(() -> "顺历用户".equals(UserManager.getInstance(app).getUserInfo().getNickname())));
        String stored = saved().getString("login_user_info", "");
        // The record must exist and must not contain the phone number or the nickname as plain
        // text, which shows that it is stored encrypted.
        assertFalse(stored.isEmpty() || stored.contains("13800138000") || stored.contains("顺历用户"));

        UserManager users = restart();
        assertTrue(users.isLoggedIn());
        assertEquals("顺历用户", users.getUserInfo().getNickname());
        assertEquals("13800138000", users.getUserInfo().getTelphone());

        // Back on the network the client token is renewed and kept.
        String client = users.getUserInfo().getxToken();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls until the token differs from the one read before the broadcast, reading it through
        // getInstance each time so a renewed value in the singleton is seen.
        assertTrue(TabsTesting.waitUntil(() -> !client.equals(UserManager.getInstance(app).getUserInfo().getxToken())));

        AccountActivity account = LoginTesting.openFromMine(AccountActivity.class);
        // Logout asks for confirmation first; the next line presses the dialog's positive button.
        account.findViewById(R.id.logoutText).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TabsTesting.waitUntil(account::isFinishing));
        // A profile update must have been broadcast at some point, and logout must be the very
        // last action heard.
        assertTrue(heard.contains("userinfo_update") && heard.get(heard.size() - 1).equals("userinfo_logout"));
        // After logout a restart finds no session to load.
        assertFalse(restart().isLoggedIn());
    }

    @Test
    public void anExpiredTokenIsRenewedOrTheSessionEnds() throws Exception {
        String before = UserManager.getInstance(app).getAccessToken();
        // A generation time of 1 ms after the epoch makes the refresh token look long expired, so
        // the next load has to renew the access token.
        saved().edit().putLong("refresh_token_generate_time_key", 1).apply();
        UserManager users = restart();
        assertTrue(TabsTesting.waitUntil(() -> !before.equals(UserManager.getInstance(app).getAccessToken())));
        assertTrue(UserManager.getInstance(app).isLoggedIn());

        // A refresh token the server no longer knows (the account logged out elsewhere) ends the session.
        ReflectionHelpers.setField(users.getUserInfo(), "refreshToken", "rt-unknown");
        // Saving writes the altered refresh token so that the restarted store reads it back.
        users.saveUserInfo();
        // Backdates again so that the restart attempts a renewal with the unknown token.
        saved().edit().putLong("refresh_token_generate_time_key", 1).apply();
        restart();
        // A failed renewal must end in a logout broadcast, and the store must report being logged
        // out.
        assertTrue(TabsTesting.waitUntil(() -> heard.contains("userinfo_logout")));
        assertFalse(UserManager.getInstance(app).isLoggedIn());
    }
}
