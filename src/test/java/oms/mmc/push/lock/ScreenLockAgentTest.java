/*
 * End-to-end Robolectric test of the lock-screen push. After app start, with consent given and the
 * local server running, init must start LockScreenService. A pushed JSON record is handed to the
 * message handler, and the test waits until its image has been downloaded and the record is ready.
 * Starting the service and broadcasting screen-off must then launch the lock activity showing that
 * image and title. A rightward slide must finish the lock activity, open the pushed URL and
 * consume the record, so nothing is ready afterwards.
 */
package oms.mmc.push.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.service.LockScreenService;
import oms.mmc.push.lock.ui.DefaultScreenLockActivity;

/**
 * From the app's start: a pushed lock-screen record is stored, its image fetched from the
 * server, the lock screen shows it when the screen goes off, and sliding it away opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockAgentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains Robolectric's queue of started activities or services until an intent for className
     * appears; the entries passed over are consumed, and null means the queue ran out.
     */
    static Intent nextStarted(Application app, String className, boolean activity) {
        Intent i;
        while ((i = activity ? shadowOf(app).getNextStartedActivity() : shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Drags from the left edge of the window to past its right side, as a finger unlocking. */
    static void slideRight(View root) {
        // Example with a width of 900: down at x=1, ten moves 10 ms apart at x=101, 201 up to
        // 1001, then up at x=1080 at 110 ms, all at mid-height.
        long t = SystemClock.uptimeMillis();
        float y = root.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 1 + root.getWidth() * i / 9f, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, root.getWidth() * 1.2f, y, 0));
    }

    @Test
    public void pushedImageIsFetchedShownAtScreenOffAndSlidingOpensItsPage() throws Exception {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        // Init must have asked for the service; its intent is kept to build the service below.
        Intent service = nextStarted(app, LockScreenService.class.getName(), false);
        assertNotNull("the agent starts its service", service);

        // Hands over a pushed record with an image, a target URL and a title, the same way a push
        // message would.
        new ScreenLockMessageHandler().openUrlWithScreenLock(app, "{\"import_type\":\"1\",\"is_open\":true,"
                + "\"image_url\":\"http://img.example/img/lock.png\",\"url\":\"https://h5.example/day\",\"content_title\":\"今日宜忌\"}");
        ScreenLockPushInfoController controller = new ScreenLockPushInfoController();
        // The image downloads asynchronously, and a record only counts as ready after that, so the
        // test runs until one is.
        MainTestAccess.runUntil(() -> controller.queryRecentlyReadyPushInfo() != null);
        ScreenLockPushInfoModel ready = controller.queryRecentlyReadyPushInfo();
        // The downloaded file must be non-empty at the record's stored directory and name.
        assertTrue("image fetched", new File(ready.getDownloadImageFileParentDirPath(), ready.getDownloadImageFileName()).length() > 0);

        // The service has to be created and started before the screen-off broadcast, which is
        // expected to make it launch the lock activity.
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The activity is built from the intent the service started, so it receives the record.
        Intent shown = nextStarted(app, DefaultScreenLockActivity.class.getName(), true);
        DefaultScreenLockActivity lock = Robolectric.buildActivity(DefaultScreenLockActivity.class, shown).setup().get();
        assertNotNull(((ImageView) lock.findViewById(R.id.screen_lock_iv)).getDrawable());
        assertEquals("今日宜忌", ((TextView) lock.findViewById(R.id.content_title)).getText().toString());

        slideRight(lock.getWindow().getDecorView());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        // nextStarted has already consumed everything up to the lock activity, so the next started
        // activity is the one the slide opened.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("sliding opens the pushed page", opened);
        assertEquals("https://h5.example/day", opened.getStringExtra("ext_data"));
        // Showing the record marks it as displayed, so no ready record remains.
        assertNull("shown once", controller.queryRecentlyReadyPushInfo());
    }
}
