/*
 * Puts entries under one key through DbCacheUtils, reads them back, and counts the rows the
 * greenDAO manager returns. A missing key reads as null, and a put sets the value and a positive
 * time. A second put replaces the value, while an empty value leaves the stored one unchanged. The
 * final count of one also requires that the table held no other rows.
 */
package com.velviria.almanac.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velviria.almanac.db.dingyue.DyDatabaseManager;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The greenDAO cache round trip: a key keeps one row whose value and time follow the last put.
 */
@RunWith(RobolectricTestRunner.class)
public class DbCacheUtilsTest {

    @Test
    public void putThenGetKeepsOneRowPerKey() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(DbCacheUtils.getRecord(app, "zeri_top_ad"));

        DbCacheUtils.putRecord(app, "zeri_top_ad", "{\"id\":1}");
        CacheEntry first = DbCacheUtils.getRecord(app, "zeri_top_ad");
        assertEquals("{\"id\":1}", first.getValue());
        assertTrue(first.getTime() > 0);

        DbCacheUtils.putRecord(app, "zeri_top_ad", "{\"id\":2}");
        DbCacheUtils.putRecord(app, "zeri_top_ad", "");
        assertEquals("{\"id\":2}", DbCacheUtils.getRecord(app, "zeri_top_ad").getValue());
        assertEquals(1, DyDatabaseManager.getInstance(app).queryBuilder().list().size());
    }
}
