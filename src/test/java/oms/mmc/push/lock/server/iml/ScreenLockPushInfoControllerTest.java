/*
 * Robolectric tests of the lock-screen record store, built on greenDAO. insert() builds each push
 * record with an optional time window, then marks it downloaded so that only the window and the
 * displayed flag decide whether it is ready. The tests check which ready record comes first, and
 * that marking records displayed uses them up until none remain. They also check that an
 * unreadable start time skips only that record, and that an unknown action code is refused with -1
 * and no row stored.
 */
package oms.mmc.push.lock.server.iml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.util.ScreenLockGreenDaoManager;
import oms.mmc.push.lock.util.ScreenLockUtil;

/**
 * The lock-screen records through greenDAO: which record is ready to show, and bad input.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockPushInfoControllerTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private ScreenLockPushInfoController controller;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenLockUtil.holdContextAndInit(app);
        ScreenLockGreenDaoManager.init(app);
        controller = new ScreenLockPushInfoController();
    }

    private long insert(String url, String startTime, String endTime) {
        // Missing times are left out of the JSON entirely instead of being sent as empty strings.
        String json = "{\"url\":\"" + url + "\",\"image_url\":\"http://img.example/" + url + ".jpg\""
                + (startTime == null ? "" : ",\"start_time\":\"" + startTime + "\"")
                + (endTime == null ? "" : ",\"end_time\":\"" + endTime + "\"") + "}";
        long row = controller.insertScreenLockPushInfo(true, ScreenLockConstants.ImportType.Push,
                ScreenLockConstants.ActionCode.OpenUrl.getCode(), json, "http://img.example/" + url + ".jpg");
        // Marking the row downloaded is what lets it count as ready; without this, no query would
        // return it.
        controller.markScreenLockPushInfoIsDownload(String.valueOf(row), true);
        return row;
    }

    private static String time(long millis) {
        // Formats in the default time zone, for example one day ago at noon gives "yyyy-MM-dd
        // 12:00:00" with that day's date.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    @Test
    public void readyRecordIsInsideItsWindowAndShownOnce() {
        long now = System.currentTimeMillis();
        insert("expired", time(now - 3 * DAY), time(now - DAY));
        long started = insert("started", time(now - 2 * DAY), null);
        long open = insert("open", null, null);

        // Of the two rows inside their window, the one inserted later comes first; the row whose
        // end lies a day in the past is never returned.
        assertEquals(String.valueOf(open), controller.queryRecentlyReadyPushInfo().getPushInfoId());
        controller.markScreenLockPushInfoIsDisplay(String.valueOf(open));
        assertEquals(String.valueOf(started), controller.queryRecentlyReadyPushInfo().getPushInfoId());
        controller.markScreenLockPushInfoIsDisplay(String.valueOf(started));
        // Once both valid rows are displayed, only the expired one is left, so nothing is ready.
        assertNull(controller.queryRecentlyReadyPushInfo());
    }

    @Test
    public void unreadableTimeIsSkippedWithoutBreakingTheQuery() {
        // A start time that cannot be parsed must not throw; the query skips this row and still
        // returns the good one.
        insert("bad", "明天早上", null);
        long good = insert("good", time(System.currentTimeMillis() - DAY), null);

        assertEquals(String.valueOf(good), controller.queryRecentlyReadyPushInfo().getPushInfoId());
    }

    @Test
    public void unknownActionIsNotStored() {
        // Action code 999 is not a known code, so the insert returns -1 and the table stays empty.
        assertEquals(-1, controller.insertScreenLockPushInfo(true, ScreenLockConstants.ImportType.Push, "999", "{}", "x"));
        assertEquals(false, controller.tableHasData());
    }
}
