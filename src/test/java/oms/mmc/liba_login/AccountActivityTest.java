/*
 * Drives the account screen reached after a password login through profile edits, an avatar
 * upload, logout and account cancellation, checking each change both on screen and in what the
 * test server reports. Every test starts from a fresh library state and a logged-in account screen
 * built by LoginTesting. Dialog and picker helpers walk the dialog's view tree to find wheels,
 * buttons and the text field. Server answers come back on other threads, so each check polls with
 * TabsTesting.waitUntil rather than asserting at once.
 */
package oms.mmc.liba_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velviria.almanac.main.TabsTesting;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.UserApi;
import oms.mmc.liba_login.model.UserManager;

/**
 * The account screen opened from the Mine tab edits the profile (nickname, sex, area,
 * avatar) on the server, and ends the session by logout or by cancelling the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * The Robolectric application of the current test, which the library singletons are rebuilt
     * against after newProcess.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The account screen under test; the cancellation test replaces it with the screen opened
     * after the SMS login.
     */
    private AccountActivity account;

    @Before
    public void logIn() throws Exception {
        // Must come before the login so no user, profile or pending request from an earlier test
        // leaks in.
        LoginTesting.newProcess();
        // Returns only once the account screen has read the profile, so every test starts with a
        // known user id.
        account = LoginTesting.logInWithPassword(LoginTesting.openFromMine(LoginActivity.class), "user@mail.example", "almanac123");
    }

    /**
     * Each profile row is a layout holding a valueText view; this reads the shown value of the row
     * with the given id.
     */
    private String row(int id) {
        return ((TextView) account.findViewById(id).findViewById(R.id.valueText)).getText().toString();
    }

    /** Sets the wheels of the open picker and presses its confirm button (the last in its top bar). */
    private static void pick(int... values) {
        // Acts on whichever dialog was shown last, so callers must make sure the picker they
        // opened is the latest one.
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        List<Button> buttons = new ArrayList<>();
        // Wheels are filled in tree order: values[0] goes to the first NumberPicker met, values[1]
        // to the next, and any wheel past the supplied values keeps its value.
        int wheel = 0;
        for (View view : views) {
            // A dialog's Buttons are collected in the same depth-first order, so the one added
            // last is taken as the confirm button.
            if (view instanceof NumberPicker && wheel < values.length) {
                ((NumberPicker) view).setValue(values[wheel++]);
            } else if (view instanceof Button) {
                buttons.add((Button) view);
            }
        }
        // Throws if the dialog holds no Button at all.
        buttons.get(buttons.size() - 1).performClick();
    }

    /**
     * Depth-first, pre-order walk that lists a view before its children.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        // It stops at a NumberPicker, so the framework's own input field inside a wheel is never
        // collected; findEdit therefore reaches the dialog's text field, and each wheel counts
        // once.
        for (int i = 0; view instanceof ViewGroup && !(view instanceof NumberPicker) && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** The profile as the server has it now. */
    private String serverProfile() throws Exception {
        // A one-slot array lets the anonymous listener hand the response body back to this method.
        final String[] body = new String[1];
        UserApi.getInstance(app).fetchProfile(app, new EmptyApiListener(null) {
            @Override
            public void handleSuccess(String result) {
                body[0] = result;
            }
        });
        // The body arrives on another thread, so this polls until the success callback has filled
        // the slot.
        TabsTesting.waitUntil(() -> body[0] != null);
        return body[0];
    }

    @Test
    public void editsReachTheServerAndTheScreen() throws Exception {
        // The nickname row opens an AlertDialog with a text field; confirming with the positive
        // button sends the new name.
        account.findViewById(R.id.nicknameLayout).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(name.getWindow().getDecorView()).setText("山中人");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting on the row, not on the request, proves the screen updates only after the server
        // answered.
        assertTrue(TabsTesting.waitUntil(() -> "山中人".equals(row(R.id.nicknameLayout))));

        account.findViewById(R.id.sexLayout).performClick();
        // The sex picker has one wheel; value 1 must show the girl label on screen and, as the
        // final check shows, gender 0 on the server.
        pick(1);
        assertTrue(TabsTesting.waitUntil(() -> app.getString(R.string.liba_login_text_girl).equals(row(R.id.sexLayout))));

        // The sex picker is still the latest dialog until the area picker appears; remembering it
        // keeps pick from acting on the old dialog.
        Dialog sex = ShadowDialog.getLatestDialog();
        account.findViewById(R.id.cityLayout).performClick();
        assertTrue(TabsTesting.waitUntil(() -> ShadowDialog.getLatestDialog() != sex));
        // Only the first wheel is set; the other wheels keep the picker's values, and the row is
        // then expected to read "广东省 广州市".
        pick(1);
        assertTrue(TabsTesting.waitUntil(() -> "广东省 广州市".equals(row(R.id.cityLayout))));

        // All three edits are checked in one fetch; the whole body is the assertion message, so a
        // failure shows what the server holds.
        String profile = serverProfile();
        assertTrue(profile, profile.contains("\"nickname\":\"山中人\"") && profile.contains("\"gender\":\"0\"")
                && profile.contains("\"region\":\"广东省\"") && profile.contains("\"city\":\"广州市\""));
    }

    /**
     * Returns the first EditText in depth-first order, or null when the tree has none.
     */
    private static EditText findEdit(View view) {
        List<View> views = new ArrayList<>();
        collect(view, views);
        for (View each : views) {
            if (each instanceof EditText) {
                return (EditText) each;
            }
        }
        return null;
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploaded() throws Exception {
        // An 80×60 PNG in the cache directory stands for the picture the user chooses from the
        // gallery.
        File picture = new File(app.getCacheDir(), "gallery.png");
        Bitmap colour = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        colour.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            colour.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A phone with its storage in place (the crop is saved there) that lets the app read pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The avatar row checks this permission before it opens the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        account.findViewById(R.id.avatarLayout).performClick();
        // The request intent is kept, so receiveResult can hand the result to the activity under
        // the same request.
        Intent gallery = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Answers the pick request as a gallery would, with the file's URI as the result data.
        shadowOf(account).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // After a picture is chosen the screen starts the crop screen; that intent carries the
        // picture to CorpActivity.
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        CorpActivity corp = Robolectric.buildActivity(CorpActivity.class, crop).setup().get();
        corp.findViewById(R.id.doneButton).performClick();
        // The done button must close the crop screen with a result; that result is then forwarded
        // to the account screen unchanged.
        assertTrue(corp.isFinishing());
        shadowOf(account).receiveResult(crop, shadowOf(corp).getResultCode(), shadowOf(corp).getResultIntent());
        // The upload runs in the background, so this waits until the stored user's avatar holds
        // the image path the server assigned.
        assertTrue(TabsTesting.waitUntil(() -> UserManager.getInstance(app).getUserInfo().getAvatar().contains("/img/avatar10001")));
        assertTrue(serverProfile().contains("avatar10001"));
    }

    @Test
    public void logoutAndCancellationEndTheSession() throws Exception {
        // Logout asks for confirmation in an AlertDialog; only the positive button ends the
        // session.
        account.findViewById(R.id.logoutText).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TabsTesting.waitUntil(account::isFinishing));
        assertFalse(UserManager.getInstance(app).isLoggedIn());

        // A new number registers by SMS; that account is then cancelled.
        LoginActivity login = LoginTesting.openFromMine(LoginActivity.class);
        // The account made by this SMS login is the one cancelled below.
        LoginTesting.logInWithSms(login, "13700137000");
        account = LoginTesting.openFromMine(AccountActivity.class);
        // This row starts the cancellation screen for a result instead of logging out at once.
        account.findViewById(R.id.logoutBtn).performClick();
        Intent cancel = shadowOf(account).getNextStartedActivityForResult().intent;
        LoginOutActivity out = Robolectric.buildActivity(LoginOutActivity.class, cancel).setup().get();
        // Cancelling needs the confirmation dialog's positive button as well, after which the
        // cancellation screen closes itself.
        out.findViewById(R.id.button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TabsTesting.waitUntil(out::isFinishing));
        // Only the result code is returned here, with no data intent.
        shadowOf(account).receiveResult(cancel, shadowOf(out).getResultCode(), null);
        // Runs the main looper's queued work, so everything the account screen posted while
        // handling the result is done before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance(app).isLoggedIn());
        assertTrue(account.isFinishing());
        final String[] state = new String[1];
        // Asks the server directly whether the cancelled number still has an account; after
        // cancellation it must answer state false.
        UserApi.getInstance(app).checkAccountState(app, "13700137000", new EmptyApiListener(null) {
            @Override
            public void handleSuccess(String result) {
                state[0] = result;
            }
        });
        assertTrue(TabsTesting.waitUntil(() -> state[0] != null));
        assertEquals("{\"state\":false}", state[0]);
    }
}
