// Crash monitor of the performance module: stores each uncaught exception as a crash log, then hands it on.
package oms.mmc.performance.crash;

import android.content.Context;

import oms.mmc.performance.LogReporter;

/**
 * Process-wide singleton that records each uncaught exception and then passes it to the handler it
 * replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    /**
     * The default handler found at init; null when none was set.
     */
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs this handler as the default one, keeping the handler it replaces. Calling it again
     * does nothing.
     */
    public synchronized void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this handler as its own predecessor and
        // recurse forever.
        if (current == this) {
            return;
        }
        previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging comes first, so the record is stored before the previous handler runs.
        try {
            LogReporter reporter = LogReporter.getInstance();
            reporter.addLog(reporter.buildCrashLog(ex));
        } catch (Throwable ignored) {
            // Recording the crash must never hide it.
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the thread name and stack trace are printed to standard
            // error.
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace();
        }
    }
}
