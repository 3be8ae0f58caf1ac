/*
 * Runs the treasury screen under Robolectric against a local server, from launch through a
 * finished download. setUp installs the host certificate, starts the server, records privacy
 * agreement, initialises the app and makes BaoKuService bindable, all before the activity is
 * built. The test then waits for three list rows and clicks the first row's download button. It
 * checks that the saved file matches the served bytes, that a package-install view intent was
 * started, and that the notification reports completion.
 */
package oms.mmc.fortunetelling.cn.treasury;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.app.almanac_inland.host.HostServices;
import oms.mmc.fortunetelling.cn.treasury.baoku.DownloadPaths;

/**
 * The treasury lists the store's apps page by page; a download runs in BaoKuService to
 * 100 % and hands the served package to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class BaoKuBarActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BaoKuBarActivity baoku;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        HostCertificate.install(app);
        LocalServer.start();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        HostServices.bindable(app, BaoKuService.class);
        // the push's "open the treasury" starts the screen by its class name
        Intent open = new Intent().setClassName(app, "oms.mmc.fortunetelling.cn.treasury.BaoKuBarActivity");
        baoku = Robolectric.buildActivity(BaoKuBarActivity.class, open).setup().get();
        // The list is looked up once here and reused by layout() and the test.
        list = (ListView) baoku.findViewById(R.id.baoku_list);
    }

    /**
     * Robolectric does no real layout pass, so without this the ListView creates no row children
     * and getChildAt returns null.
     */
    private void layout() {
        list.measure(0, 0);
        // A 2000-pixel-high frame leaves room for rows to be created as children, not just counted
        // by the adapter.
        list.layout(0, 0, 480, 2000);
    }

    @Test
    public void listsAllPagesAndDownloadsTheServedPackage() throws Exception {
        // The condition lays out the list before each count, so once it holds, the rows read below
        // exist as children.
        MainTestAccess.runUntil(() -> {
            layout();
            return list.getAdapter().getCount() == 3;
        });
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("起名大师", ((TextView) list.getChildAt(0).findViewById(R.id.baoku_item_title_text)).getText().toString());

        Button install = (Button) list.getChildAt(0).findViewById(R.id.baoku_item_install_btn);
        assertEquals("下载", install.getText().toString());
        install.performClick();
        File apk = new File(DownloadPaths.DOWNLOAD_DIR, "oms.mmc.fortunetelling.qiming@12.apk");
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity further
        // down still returns it.
        MainTestAccess.runUntil(() -> apk.exists() && shadowOf(app).peekNextStartedActivity() != null);

        byte[] served;
        // The expected bytes come from the same resource LocalServer serves, so equality means the
        // whole package was written to disk.
        try (InputStream in = LocalServer.class.getResourceAsStream("files/qiming.apk")) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // contentView is a RemoteViews, and apply inflates it into real views so its texts can be
        // read.
        View shown = done.contentView.apply(app, null);
        assertEquals("100%", ((TextView) shown.findViewById(R.id.notify_percent_text)).getText().toString());
        assertEquals("下载完成，点击安装", ((TextView) shown.findViewById(R.id.notify_message_text)).getText().toString());
    }
}
