/*
 * Starts the app as Home does after privacy consent, waits for the collect endpoint to hold two
 * records, and tells them apart by the "event" key. It then finds the habit service intent Home
 * started and moves the recorded use back a day in its database. Finally it runs that service
 * directly and checks which tag events reach MobclickAgent. Both waits go through
 * TabsTesting.waitUntil, and its result is asserted true.
 */
package com.velviria.almanac.base.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.velviria.almanac.main.HomeActivity;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.core.utdid.UtdidProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import local.server.AnalyticsEndpoints;
import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * Home's start uploads the device's base data (device id and push token) and its
 * data-pick profile to the collect server, and the habit service it starts fetches the tag rules
 * and tags the device with those the recorded use meets.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageDataTest {

    @Test
    public void homeUploadsTheDeviceDataAndTagsTheDeviceByItsUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostCertificate.install(app);
        TabsTesting.startServer();
        // Consent is granted before initAll and before the activity starts, so Home starts in the
        // agreed state.
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
        Robolectric.buildActivity(HomeActivity.class).setup();

        // Exactly two records are expected: the base record and the profile.
        assertTrue(TabsTesting.waitUntil(() -> AnalyticsEndpoints.collected().size() == 2));
        String device = UtdidProvider.getUtdid(app);
        String token = PushAgent.getInstance(app).getRegistrationId();
        // The token must not be empty, because both records are compared against it.
        assertFalse(token.isEmpty());
        JSONObject base = null;
        JSONObject profile = null;
        for (JSONObject record : AnalyticsEndpoints.collected()) {
            // Only the profile carries "event"; any record without it is taken as the base record.
            // A later match overwrites an earlier one.
            if (record.has("event")) {
                profile = record;
            } else {
                base = record;
            }
        }
        assertEquals(device, base.getString("deviceid"));
        assertEquals(token, base.getString("devicetoken"));
        assertEquals(app.getPackageName(), base.getString("pluginid"));
        assertEquals("lhl_cn", base.getString("channel"));
        assertEquals("user_profile", profile.getString("event"));
        assertEquals(device, profile.getString("device_id"));
        assertEquals(device, profile.getString("user_id"));
        assertEquals(token, profile.getJSONObject("properties").getString("registration_id"));

        Intent habits = null;
        // Pops every started service intent until the queue is empty, keeping the last
        // HabitHandleService intent found.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (HabitHandleService.class.getName().equals(i.getComponent().getClassName())) {
                habits = i;
            }
        }
        assertNotNull("Home starts the habit service", habits);
        // The rules weigh the days before today: the use Home recorded took place yesterday.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("alc_habit_collect.dat").getPath(), null, 0);
        // Subtracting 86400, one day in seconds, moves every recorded start to the day before,
        // where the rules look.
        db.execSQL("UPDATE collect SET start_time = start_time - 86400");
        db.close();
        // The service is created and started by hand with the intent Home sent, using flags 0 and
        // start id 1, because Robolectric does not run started services by itself.
        Robolectric.buildService(HabitHandleService.class, habits).create().startCommand(0, 1);
        assertTrue(TabsTesting.waitUntil(() -> MobclickAgent.getEvents().contains("V528_app_tag:active_user")));
        // This runs only after the positive tag has arrived, so the rules have already been
        // applied when the absence is checked.
        assertFalse("a rule the use doesn't meet", MobclickAgent.getEvents().contains("V528_app_tag:zeri_fan"));
    }
}
