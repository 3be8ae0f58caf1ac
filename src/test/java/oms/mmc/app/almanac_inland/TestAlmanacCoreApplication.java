package oms.mmc.app.almanac_inland;

import com.velviria.almanac.util.system.SystemInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The manifest's Application as the tests start it (robolectric.properties). It only waits, when a
 * test ends, for the app's own background start (initDeferred, on its thread) to finish: that thread
 * registers a receiver, and when it outlived its test it reached into the next test's setup. A test
 * may wait for it too, where a step races that start.
 */
public class TestAlmanacCoreApplication extends AlmanacCoreApplication {

    private final CountDownLatch deferredInitDone = new CountDownLatch(1);

    @Override
    protected void initDeferred() {
        try {
            super.initDeferred();
        } finally {
            deferredInitDone.countDown();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (SystemInfo.isMainProcess(this)) {
            awaitDeferredInit();
        }
    }

    public void awaitDeferredInit() {
        try {
            deferredInitDone.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
