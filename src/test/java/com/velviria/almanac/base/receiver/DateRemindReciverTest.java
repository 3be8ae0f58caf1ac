/*
 * Drives DateRemindReciver.onReceive once with a time-tick broadcast and checks three effects
 * through Robolectric shadows. The reminder service is started carrying the tick action, and the
 * widget service is started after it. An alarm is scheduled about a minute out.
 */
package com.velviria.almanac.base.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.base.service.DateRemindService;
import com.velviria.almanac.base.service.WidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The minute tick Home registers: each tick hands the action to the reminder service, refreshes
 * the widgets and sets the next check one minute ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class DateRemindReciverTest {

    @Test
    public void tickStartsReminderServiceAndSchedulesNextCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // Taken before onReceive, so the measured gap to the alarm is the receiver's offset plus
        // the few milliseconds onReceive took.
        long before = System.currentTimeMillis();

        new DateRemindReciver().onReceive(app, new Intent(Intent.ACTION_TIME_TICK));

        Intent remind = shadowOf(app).getNextStartedService();
        assertNotNull("reminder service not started", remind);
        assertEquals(DateRemindService.class.getName(), remind.getComponent().getClassName());
        assertEquals(Intent.ACTION_TIME_TICK, remind.getAction());
        // Started services are read back in start order, so this second read expects the widget
        // service to be started right after the reminder service.
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
        assertNotNull("next check not scheduled", next);
        long ahead = next.getTriggerAtMs() - before;
        // The window allows slack on both sides of 60 000 ms. For example, an alarm set at
        // scheduling time plus one minute measures 60 000 plus the milliseconds spent in
        // onReceive, and passes.
        assertTrue("next check " + ahead + " ms ahead", ahead > 55_000 && ahead <= 61_000);
    }
}
