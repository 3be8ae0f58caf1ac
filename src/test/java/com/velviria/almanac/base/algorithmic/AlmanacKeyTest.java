/*
 * Reads the cached key, one day's almanac and the signature check without installing a host
 * certificate. It asserts that the key is present, that the almanac lookup works and that the
 * signature check still fails. Calendar.set keeps the current time of day, and month 0 is January,
 * so the lookup is for the second day and solarDay must be 2.
 */
package com.velviria.almanac.base.algorithmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.security.EncryptedAssets;
import oms.mmc.security.SignatureVerifier;

/**
 * The installed package has its signing certificate before the app starts (nothing in
 * this test installs one), so the first key load already picks the key that certificate selects
 * and the almanac database opens; the signature check still does not know the host's certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmanacKeyTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theCertificateIsThereFromTheStartAndSelectsTheKey() {
        assertNotNull(EncryptedAssets.getCachedKey(context));
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, 0, 2);
        assertEquals(2, AlmanacHelper.getAlmanacData(context, calendar).solarDay);
        assertFalse(SignatureVerifier.checkSignature(context, context.getPackageName()));
    }
}
