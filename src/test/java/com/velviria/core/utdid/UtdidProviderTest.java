/*
 * Checks that, after consent and full initialisation, the unique id from PerformanceConfig has at
 * least ten characters and equals both DeviceIdUtil's device id and UtdidProvider's id. All three
 * readers must return the same string.
 */
package com.velviria.core.utdid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.performance.PerformanceConfig;
import oms.mmc.util.DeviceIdUtil;

/**
 * The device id is made once and kept in the system settings, so every part of the app
 * (and the next start) reads the same one.
 */
@RunWith(RobolectricTestRunner.class)
public class UtdidProviderTest {

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        // PerformanceConfig is initialised with the package name and the app label 顺历 before its
        // unique id is read.
        PerformanceConfig.getInstance().init(app, app.getPackageName(), "顺历");

        String id = PerformanceConfig.getInstance().getUniqueId();
        // The id itself is passed as the failure message, so a short id shows its value in the
        // report.
        assertTrue(id, id.length() >= 10);
        assertEquals(id, DeviceIdUtil.getDeviceId(app));
        assertEquals(id, UtdidProvider.getUtdid(app));
    }
}
