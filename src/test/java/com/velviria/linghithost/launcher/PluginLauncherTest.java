/*
 * Checks the AR plugin flow from the third page of the daily tab on HomeActivity. Tapping the AR
 * button brings up an AlertDialog offer. Accepting it downloads the plugin from the local server
 * while a notification shows progress. The test waits until that notification reports the finished
 * download. It then compares the file in the plugin cache directory byte for byte with the APK the
 * server holds. Finally it sends the notification's content intent and expects the plugin's camera
 * activity to start.
 */
package com.velviria.linghithost.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.linghithost.plugin.PluginCacheDir;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.app.almanac_inland.host.HostServices;

/**
 * The AR button on the daily tab's third page asks the version service, downloads the
 * newer plugin with a progress notification, installs it, and a tap on the notification
 * extracts and launches the plugin's camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLauncherTest {

    @Test
    public void downloadsInstallsAndLaunchesTheArPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostCertificate.install(app);
        LocalServer.start();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        // The separate-process download service is registered through HostServices.bindable before
        // the home screen is built, ahead of any download.
        HostServices.bindable(app, FileDownloadService.SeparateProcessService.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView pages = (RecyclerView) home.findViewById(R.id.recycleView);
        // Each poll scrolls again and re-runs layout, because RecyclerView creates the view for
        // position 2 only after a layout pass, and the adapter may fill in later.
        MainTestAccess.runUntil(() -> {
            pages.scrollToPosition(2);
            MainTestAccess.relayout(pages);
            return pages.getLayoutManager().findViewByPosition(2) != null;
        });
        View third = pages.getLayoutManager().findViewByPosition(2);

        third.findViewById(R.id.iv_ar).performClick();
        MainTestAccess.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 3612345 is polled until its text is the
        // download-complete message. While it is missing, text returns null, and the comparison
        // fails without throwing.
        MainTestAccess.runUntil(() -> "下载完成，点击打开!".equals(text(shadowOf(nm).getNotification(3612345))));
        Notification done = shadowOf(nm).getNotification(3612345);
        assertEquals("下载完成，点击打开!", text(done));
        byte[] served;
        // The expected bytes are read from the same resource the local server serves, so the check
        // proves the download was not cut short or altered.
        try (InputStream in = LocalServer.class.getResourceAsStream("files/shunliar.apk")) {
            served = in.readAllBytes();
        }
        // The plugin is expected under this exact file name in the plugin cache directory.
        File apk = new File(PluginCacheDir.getPluginDir(app), "mmc_com_shunliar_1.0.2.apk");
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));

        // Sending the content intent does what tapping the notification does. The app then
        // extracts and launches the plugin, whose package and class are checked below.
        done.contentIntent.send();
        MainTestAccess.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent plugin = shadowOf(app).getNextStartedActivity();
        assertNotNull(plugin);
        assertEquals("mmc.com.shunliar", plugin.getComponent().getPackageName());
        assertEquals("mmc.com.lib.CameraMainActivity", plugin.getComponent().getClassName());
    }

    /**
     * A missing notification or a missing text extra both give null, so callers can compare
     * against the result inside a polling loop.
     */
    private static String text(Notification notification) {
        CharSequence text = notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }
}
