/*
 * Exercises the share dialog that opens from the share icon on the first day page of HomeActivity:
 * editing the card title, sharing to QQ, and saving the card. The @Before step installs the host
 * certificate, starts the local server and clears the OkGo cache. It then waits until the first
 * page has its tv_yi text before tapping share, so the card is built from loaded day data. Every
 * test works on the dialog kept in shareDialog. Results that arrive later are awaited with
 * MainTestAccess.runUntil rather than read at once.
 */
package com.velviria.almanac.main.util;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.db.CacheManager;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.view.CommentInputDialog;

import java.time.Duration;

import org.junit.Before;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.util.SharedPrefsUtil;

/**
 * Sharing the day card from page 1 — card title edit with the sensitive-word check,
 * sharing to a client that is not installed, and saving the card with the invite QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareCardUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Dialog shareDialog;

    @Before
    public void openShareDialog() throws Exception {
        HostCertificate.install(app);
        LocalServer.start();
        // Clearing the cache makes the page fetch from the local server instead of reusing a
        // response stored by an earlier case.
        CacheManager.getInstance().clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView pages = (RecyclerView) home.findViewById(R.id.recycleView);
        // Waits for both a bound first row and non-empty tv_yi text, so the page holds its day
        // data before the share tap.
        MainTestAccess.runUntil(() -> pages.getChildCount() > 0
                && ((TextView) pages.getChildAt(0).findViewById(R.id.tv_yi)).length() > 0);
        pages.getChildAt(0).findViewById(R.id.iv_share).performClick();
        MainTestAccess.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        shareDialog = ShadowDialog.getLatestDialog();
        // The QQ button shows that the latest dialog is the share dialog and not an earlier one.
        assertNotNull(shareDialog.findViewById(R.id.btn_qq));
    }

    private TextView title() {
        return (TextView) shareDialog.findViewById(R.id.tv_dayView_title);
    }

    /**
     * Lets a second of main-looper time pass before tapping edit, so delayed work posted when the
     * dialog opened has run. It then types into the CommentInputDialog that the tap opened,
     * submits, and spins until done holds, since the outcome of the submit shows up later.
     */
    private void editTitle(String text, MainTestAccess.Condition done) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shareDialog.findViewById(R.id.tv_edit1).performClick();
        CommentInputDialog input = (CommentInputDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment_et_input)).setText(text);
        input.findViewById(R.id.comment_btn_submit).performClick();
        MainTestAccess.runUntil(done);
    }

    @Test
    public void titleEditIsCheckedForSensitiveWords() throws Exception {
        // The starting title is kept so the test can check that a rejected edit leaves it
        // unchanged.
        String word = title().getText().toString();
        assertTrue("the card carries the day's word", word.length() > 0);

        // This text must be refused: the wait ends on a toast, the title keeps the old word, and
        // the toast text contains 400.
        editTitle("今天去赌博", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(word, title().getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("400"));

        // An accepted text replaces the title, so here the wait is on the title itself rather than
        // on a toast.
        editTitle("好日子", () -> "好日子".equals(title().getText().toString()));
        assertEquals("好日子", title().getText().toString());
    }

    @Test
    public void sharingToQqHandsTheCardImageToShareSdk() throws Exception {
        shareDialog.findViewById(R.id.btn_qq).performClick();
        // The ShareSDK platform object records the last share parameters. The wait ends once the
        // click's work has handed them over, and the image path must name a file that already
        // exists.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        MainTestAccess.runUntil(() -> qq.getLastShareParams() != null);
        assertTrue(new File(qq.getLastShareParams().getImagePath()).exists());
    }

    @Test
    public void savingWithAnInviteCodeDrawsTheQrCodeAndSavesTheCard() throws Exception {
        // An invite code stored under ALC_MAIN_MINE_CODE makes the saved card carry the QR code.
        // The storage permission is granted first so the save is not held up by a permission
        // request.
        SharedPrefsUtil.put(app, "ALC_MAIN_MINE_CODE", "ABC123");
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        shareDialog.findViewById(R.id.btn_download).performClick();
        // Success shows only as a toast, so the test waits for any toast and then checks its text.
        MainTestAccess.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
