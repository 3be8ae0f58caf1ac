/*
 * Robolectric test of the main-thread block monitor. After the app has started with consent and
 * the online switch has turned ANR monitoring on, dispatch() fakes the begin and end lines the
 * main looper prints around a message, and runs a task in between. A 50 ms task must leave the
 * stored log count unchanged. A task of about 700 ms must add an "anr" log whose duration is at
 * least 600 ms and whose stack names slowTask. Uploading must then empty the reporter, and the
 * local analytics server must have received the same log id.
 */
package oms.mmc.performance.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.server.AnalyticsEndpoints;
import oms.mmc.app.almanac_inland.host.HostCertificate;
import oms.mmc.performance.LogReporter;
import oms.mmc.util.OnlineConfig;

/**
 * With the online switch on, a main-thread message that blocks past the threshold is
 * stored as an ANR log with the stack that blocked it, a fast one is not, and the stored logs go
 * to the log server.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceMonitorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the task on the main thread between the two lines a phone's looper logs around each message. */
    private static void dispatch(Runnable task) throws Exception {
        // Reads the main looper's private mLogging printer by reflection; it is only called after
        // start(), and the lines it prints mimic the ">>>>>" and "<<<<<" lines a real looper logs.
        Field logging = Looper.class.getDeclaredField("mLogging");
        logging.setAccessible(true);
        Printer printer = (Printer) logging.get(Looper.getMainLooper());
        printer.println(">>>>> Dispatching to Handler (test)");
        task.run();
        printer.println("<<<<< Finished to Handler (test)");
    }

    private static JSONArray logs() throws Exception {
        // The reporter hands its stored logs back as one JSON array string, so each call parses a
        // fresh snapshot.
        return new JSONArray(LogReporter.getInstance().getLogs());
    }

    /** Blocks the main thread for about 700 ms while the sampler's clock moves on. */
    private static void slowTask() {
        // Under Robolectric, SystemClock.sleep moves the fake clock 310 ms without waiting, while
        // Thread.sleep waits 350 ms of real time so that a sampling thread can run; two rounds
        // give 620 ms on one clock and 700 ms on the other, and both are above the 600 the test
        // checks.
        for (int i = 0; i < 2; i++) {
            SystemClock.sleep(310);
            try {
                Thread.sleep(350);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void slowMainThreadTaskIsReportedWithItsStackAndFastOneIsNot() throws Exception {
        // The certificate, the local server and the privacy consent must all be in place before
        // initAll runs the app's start-up.
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        // The next start after consent: the switch the server sends turns the block monitor on.
        OnlineConfig.put(app, "mmc_qpm_open", "start、anr");
        // attach() has to come before start().
        PerformanceMonitor.getInstance().attach(app);
        PerformanceMonitor.getInstance().start();
        // An empty message followed by a 100 ms wait lets anything stored at start settle, so that
        // stored is the baseline count.
        dispatch(() -> { });
        Thread.sleep(100);
        int stored = logs().length();

        // 50 ms stays under the threshold, so the count must not change.
        dispatch(() -> SystemClock.sleep(50));
        assertEquals("a fast task is not reported", stored, logs().length());

        dispatch(PerformanceMonitorTest::slowTask);
        // The slow message's log is expected as the newest entry.
        JSONObject anr = logs().getJSONObject(logs().length() - 1);
        assertEquals("anr", anr.getString("log_type"));
        assertTrue(anr.getJSONObject("attr").getLong("anr_duration") >= 600);
        // The captured stack must show where the main thread was blocked, which is inside
        // slowTask.
        assertTrue(anr.getJSONObject("attr").getString("anr_stack_info").contains("PerformanceMonitorTest.slowTask"));

        LogReporter.getInstance().uploadLogs();
        // Uploading is asynchronous, so the test runs until the reporter's store reads as an empty
        // array.
        MainTestAccess.runUntil(() -> "[]".equals(LogReporter.getInstance().getLogs()));
        assertEquals("[]", LogReporter.getInstance().getLogs());
        JSONObject received = AnalyticsEndpoints.receivedLogs().get(AnalyticsEndpoints.receivedLogs().size() - 1);
        // The last log the server received must be the same ANR entry, matched by its log_id.
        assertEquals(anr.getString("log_id"), received.getString("log_id"));
    }
}
