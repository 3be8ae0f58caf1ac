// Entry point of the performance module: marks process start at attach, then sets up config, monitors and the start-up log.
package oms.mmc.performance.monitor;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import oms.mmc.performance.LogReporter;
import oms.mmc.performance.PerformanceConfig;
import oms.mmc.util.OnlineConfig;

/**
 * Process-wide singleton tying attach in attachBaseContext to start in onCreate; attach must run
 * first.
 */
public class PerformanceMonitor {

    private static PerformanceMonitor instance;

    private Context context;
    /**
     * Wall-clock time of attach; start subtracts it, e.g. 850 ms between the calls gives a
     * start-up log of 850.
     */
    private long attachTime;
    /**
     * Set before set-up runs, so a start whose config init failed is not retried.
     */
    private boolean started;

    private PerformanceMonitor() {
    }

    public static synchronized PerformanceMonitor getInstance() {
        if (instance == null) {
            instance = new PerformanceMonitor();
        }
        return instance;
    }

    /**
     * Called from Application.attachBaseContext: keeps the base context and the time the process
     * start is measured from.
     */
    public synchronized void attach(Context base) {
        context = base;
        attachTime = System.currentTimeMillis();
    }

    /**
     * Called at the end of Application.onCreate. Does nothing without an earlier attach, and runs
     * once. PerformanceConfig.init installs the crash handler and the block monitor according to
     * the "mmc_qpm_open" switch; when that switch includes "start", the time from attach to here
     * is stored as a start-up log.
     */
    public synchronized void start() {
        if (started || context == null) {
            return;
        }
        started = true;
        // Measured before any set-up below, so the logged duration excludes the monitoring's own
        // set-up cost.
        long startDuration = System.currentTimeMillis() - attachTime;
        // Falls back to the base context when it has no application context yet.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ApplicationInfo info = app.getApplicationInfo();
        // Empty app name when there is no ApplicationInfo.
        String appName = info == null ? "" : String.valueOf(info.loadLabel(app.getPackageManager()));
        try {
            PerformanceConfig.getInstance().init(app, app.getPackageName(), appName);
        } catch (RuntimeException e) {
            // Monitoring is optional: a failed set-up must not stop the app.
            e.printStackTrace();
            return;
        }

        // The switch is a list joined by '、', and contains checks for a substring, so "start"
        // anywhere in the value turns the log on, as it does with the literal given here.
        String qpmOpen = OnlineConfig.getInstance().getValue(app, "mmc_qpm_open", "start、net、crash");
        if (qpmOpen.contains("start")) {
            try {
                LogReporter reporter = LogReporter.getInstance();
                reporter.addLog(reporter.buildStartLog(startDuration));
            } catch (Throwable ignored) {
                // Log storage unavailable: start-up goes on without the log.
            }
        }
    }
}
