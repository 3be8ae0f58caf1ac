// Block (ANR) monitor of the performance module: hooks the main looper and stores each reported block as an ANR log.
package oms.mmc.performance.block;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import oms.mmc.performance.LogReporter;
import oms.mmc.performance.PerformanceConfig;

/**
 * Process-wide singleton: start hooks the main looper once, and onBlock turns each reported block
 * into a stored ANR log.
 */
public class AnrMonitor {

    private static AnrMonitor instance;

    /**
     * Guarded by the synchronized start and never reset, so the logger is installed only once.
     */
    private boolean started;

    private AnrMonitor() {
    }

    public static synchronized AnrMonitor getInstance() {
        if (instance == null) {
            instance = new AnrMonitor();
        }
        return instance;
    }

    /**
     * Sets a MainLooperPrinter as the main looper's message logger, which times every dispatched
     * message. Calling it again does nothing.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // A looper holds a single message logger, so this replaces any printer set earlier.
        Looper.getMainLooper().setMessageLogging(new MainLooperPrinter());
    }

    /**
     * Called on the main thread for each message that blocked it. The stack info starts with the
     * app frame StackFinder picks (used to locate and group blocks), followed by the full report.
     */
    public void onBlock(BlockInfo info) {
        // Stays empty when there is no context or StackFinder throws, and the report is then
        // stored without a first line.
        String location = "";
        Context context = PerformanceConfig.getInstance().getContext();
        if (context != null) {
            try {
                location = StackFinder.findMainStack(context, info);
            } catch (RuntimeException ignored) {
                // No process name or no activity service: the report goes without a location.
            }
        }
        // With a location the result is that line, a newline, then info.toString(); without one,
        // the report alone.
        String stackInfo = TextUtils.isEmpty(location) ? info.toString() : location + "\n" + info.toString();
        try {
            LogReporter reporter = LogReporter.getInstance();
            // The block's wall time, start and end times go to buildAnrLog along with the stack
            // text.
            reporter.addLog(reporter.buildAnrLog(info.wallTime, info.startTime, info.endTime, stackInfo));
        } catch (Throwable ignored) {
            // Runs inside the main looper's logging: a storage failure must not break dispatch.
        }
    }
}
