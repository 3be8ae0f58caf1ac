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
import java.util.Calendar;
import java.util.List;

import local.server.LocalServer;
import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * Job 106: the almanac database opens only with the key the app's signing certificate selects.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmanacKeyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void withoutItsKeyTheAppHasNoAlmanacDatabase() {
        // An installed app always has a certificate; without one no key can be chosen.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, 0, 2);
        assertNull(AlmanacHelper.getAlmanacData(context, calendar));
    }

}
