/*
 * Runs HolidayApiManager.updateHolidays twice against the local server and checks the per-language
 * cache file and the last-request time each run leaves. The first run points the server property
 * at an address where the request fails, then restores it. After release, lookups of days in the
 * cached year show the public holiday and the working Saturday. waitFor follows each refresh
 * because the request, its main-looper callback and the file write finish asynchronously.
 */
package com.velviria.almanac.base.algorithmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velviria.alg.huangli.database.HuangLiDatabase;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.feast.core.Feast;
import com.velviria.feast.core.FeastRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * The official holidays are refreshed from the server, cached, and read by the
 * festival calendar when the engine next starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayRefreshTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installApp() {
        HostCertificate.install(context);
    }

    private AlmanacData day(int year, int month, int dayOfMonth) {
        return AlmanacTesting.day(context, year, month, dayOfMonth);
    }

    @Test
    public void officialHolidaysAreRefreshedAndCached() throws Exception {
        LocalServer.start();
        // The file name includes AlcConfig.languageType, so the path follows the language setting
        // at the time of this line.
        File cache = new File(context.getCacheDir(), "holiday_" + AlcConfig.languageType + ".txt");

        // A failed request writes no cache and leaves the daily gate open.
        String server = System.setProperty("almanac.server", "http://127.0.0.1:9");
        HolidayApiManager.updateHolidays(context, null);
        waitFor(cache);
        // setProperty returned the previous value, which is put back here so the second refresh
        // reaches the local server.
        System.setProperty("almanac.server", server);
        assertFalse(cache.exists());
        // A last-request time of zero leaves the gate open, so the next call requests again on the
        // same day.
        assertEquals(0, PreferenceUtils.getLongSetting(context, "last_holiday_request_key"));

        HolidayApiManager.updateHolidays(context, null);
        waitFor(cache);
        assertTrue(cache.exists());
        assertTrue(PreferenceUtils.getLongSetting(context, "last_holiday_request_key") > 0);

        // The festival calendar reads the cache when the engine starts again.
        AlmanacHelper.release(context);
        assertTrue(day(2026, 2, 16).isPublicHoliday);
        AlmanacData workingSaturday = day(2026, 2, 14);
        assertTrue(workingSaturday.isTiaoXiu);
        assertFalse(workingSaturday.isHoliday);
    }

    /** Lets the request, its main-thread callback and the background write run (bounded). */
    private static void waitFor(File file) throws InterruptedException {
        // At most 30 rounds of 100 ms, idling the main looper each time, for about three seconds
        // in all. The failing request never creates the file, so that call uses the full wait.
        for (int i = 0; i < 30 && !file.exists(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The extra 200 ms lets a write that has just created the file finish before the test
        // reads it.
        Thread.sleep(200);
    }
}
