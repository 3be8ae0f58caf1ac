/*
 * Checks ShopApi.loadWordDay in IF_NONE_CACHE_REQUEST mode over three calls. The first has no
 * cache and an unreachable server. The second goes to the running local server and stores the
 * answer. The third, against the unreachable server again, must be answered from that stored
 * answer. The almanac.server system property switches the target between calls, and loadWordDay
 * reports which callback fired.
 */
package com.velviria.almanac.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import local.server.LocalServer;

/**
 * The shop API's cache path: a day word fetched once is answered from the cache within the hour,
 * even when the server can't be reached; without a cache the same failure reaches onError.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopApiTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> loadWordDay() throws InterruptedException {
        // Each callback tags the body with net: or cache:, so the test can tell where it came
        // from; an error carries no body.
        final List<String> results = new ArrayList<>();
        ShopApi.loadWordDay(context, CacheMode.IF_NONE_CACHE_REQUEST, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                results.add("net:" + response.body());
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                results.add("cache:" + response.body());
            }

            @Override
            public void onError(Response<String> response) {
                results.add("error");
            }
        });
        // Polls at most 60 times with 50 ms sleeps, about three seconds, idling the main looper
        // each time so callbacks posted there can run. It stops at the first result, so only the
        // first callback of a call is looked at.
        for (int i = 0; i < 60 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results;
    }

    @Test
    public void theDayWordIsServedFromTheCacheWhenTheServerIsGone() throws Exception {
        String unreachable = "http://127.0.0.1:9";
        System.setProperty("almanac.server", unreachable);
        // With nothing cached yet, the failure reaches onError.
        assertEquals("error", loadWordDay().get(0));

        System.clearProperty("almanac.server");
        LocalServer.start();
        String fresh = loadWordDay().get(0);
        assertTrue(fresh.startsWith("net:") && fresh.contains("first_word"));

        System.setProperty("almanac.server", unreachable);
        String cached = loadWordDay().get(0);
        assertNotNull(cached);
        // substring(4) drops the net: prefix, so the cached body must equal the fresh body
        // exactly.
        assertEquals("cache:" + fresh.substring(4), cached);
    }
}
