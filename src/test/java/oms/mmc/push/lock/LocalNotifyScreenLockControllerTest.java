/*
 * Robolectric test of how often the local lock-screen config is applied. Two runs in a row, with
 * the stored config's image changed in between, must leave one row that still has the first image,
 * because the second run falls within the cache time. A forced run must then apply the new config
 * and replace that row rather than add another.
 */
package oms.mmc.push.lock;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockGreenDaoManager;
import oms.mmc.push.lock.util.ScreenLockUtil;
import oms.mmc.util.SharedPrefsUtil;

/**
 * The local lock-screen config is applied at most once per cache time (six days unless the
 * setting says otherwise); a forced run replaces the local record instead of adding one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotifyScreenLockControllerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both the util context and the greenDAO database have to be set up before the controller
        // can read or write records.
        ScreenLockUtil.holdContextAndInit(app);
        ScreenLockGreenDaoManager.init(app);
    }

    /**
     * Only image_url differs between calls, so the stored row's image shows which run was applied.
     */
    private void storeConfig(String image) {
        SharedPrefsUtil.put(app, "local_notify_screen_lock_config", "{\"import_type\":\"2\",\"is_open\":true,"
                + "\"action_code\":\"111\",\"image_url\":\"" + image + "\",\"url\":\"http://h5.example/day\"}");
    }

    @Test
    public void configIsAppliedOncePerCacheTimeAndForcedRunReplacesIt() {
        LocalNotifyScreenLockController controller = LocalNotifyScreenLockController.getInstance();
        storeConfig("http://img.example/a.jpg");
        controller.startConfigLocalNotifyScreenLock(app);

        storeConfig("http://img.example/b.jpg");
        // This run is inside the cache time and is ignored, so the row keeps image a.
        controller.startConfigLocalNotifyScreenLock(app);
        List<ScreenLockPushInfoModel> rows = new ScreenLockPushInfoController().queryAllPushInfo();
        assertEquals(1, rows.size());
        assertEquals("http://img.example/a.jpg", rows.get(0).getImageUrl());

        // The forced run skips the cache-time check, and it must still leave exactly one row.
        controller.startConfigLocalNotifyScreenLock(app, true);
        rows = new ScreenLockPushInfoController().queryAllPushInfo();
        assertEquals(1, rows.size());
        assertEquals("http://img.example/b.jpg", rows.get(0).getImageUrl());
    }
}
