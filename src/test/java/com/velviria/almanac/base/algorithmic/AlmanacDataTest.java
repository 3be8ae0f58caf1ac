/*
 * Checks that a day's almanac carries yi and ji activities and festival names taken from the
 * almanac database. It does this once through the day lookup the screens use and once by calling
 * the festival loader directly. Every test installs the host certificate first. The direct-loader
 * test also calls getEngine and discards its result, so the loader runs with the engine already
 * started.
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
 * Yi/ji and festivals come from the encrypted almanac database, opened with the key
 * the app's own certificate selects.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmanacDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installApp() {
        // Runs before every test, ahead of any almanac lookup.
        HostCertificate.install(context);
    }

    /**
     * Delegates to AlmanacTesting, which asks for the given day at noon and takes a one-based
     * month.
     */
    private AlmanacData day(int year, int month, int dayOfMonth) {
        return AlmanacTesting.day(context, year, month, dayOfMonth);
    }

    /**
     * Flattens the festival list to its names, in order, so assertions can use contains; an empty
     * list gives an empty result.
     */
    private static List<String> names(List<Feast> feasts) {
        List<String> names = new ArrayList<>();
        for (Feast feast : feasts) {
            names.add(feast.name);
        }
        return names;
    }

    @Test
    public void yiJiAndFestivalsComeFromTheDatabase() {
        // 2024-01-01 is a 甲子 day in the 子 month, a 建 day.
        AlmanacData newYear = day(2024, 1, 1);
        // yidata and jidata go through String.valueOf, so a null becomes "null" and fails the
        // contains check instead of throwing.
        assertTrue(String.valueOf(newYear.yidata).contains("出行"));
        assertTrue(String.valueOf(newYear.jidata).contains("动土"));
        assertTrue(names(newYear.festivalList).contains("元旦"));

        assertTrue(names(day(2024, 2, 10).festivalList).contains("春节"));
        assertTrue(names(day(2024, 4, 4).festivalList).contains("清明节"));
        assertTrue(names(day(2024, 5, 12).festivalList).contains("母亲节"));
    }

    @Test
    public void anUnknownZoneReadsTheMainlandFestivals() {
        // Called only to start the engine; the returned value is ignored.
        AlmanacHelper.getEngine(context);
        List<FeastRecord>[] solar = buckets();
        // Passes 9 and 0 with three fresh sets of twelve monthly buckets and an empty list; only
        // the solar buckets are inspected afterwards.
        HuangLiDatabase.loadFestivalData(9, 0, solar, buckets(), buckets(), new ArrayList<FeastRecord>());
        List<String> january = new ArrayList<>();
        // Index 0 is the January bucket, because buckets() makes one list per month starting at
        // zero.
        for (FeastRecord record : solar[0]) {
            january.add(record.name);
        }
        assertTrue(january.contains("元旦"));
    }

    @SuppressWarnings("unchecked")
    private static List<FeastRecord>[] buckets() {
        // A generic array cannot be created directly, so a raw List array is made and the
        // unchecked warning is suppressed. Each slot gets its own empty list, so the loader can
        // add to it without null checks.
        List<FeastRecord>[] lists = new List[12];
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new ArrayList<>();
        }
        return lists;
    }

}
