package oms.mmc.app.almanac_inland.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The host's part for the phone's clock. The app reads the host's wall clock, which the host
 * cannot move, so the phone's time runs ahead of it through the time zone: Calendar shows the
 * phone's date and hour. The wall-clock alarms the app set go off in their order as the phone's
 * time reaches them (each read with the clock it was set by); Robolectric keeps alarms but never
 * fires them. Main-looper time passes along.
 */
public final class HostClock {

    private static final TimeZone HOST_ZONE = TimeZone.getDefault();
    /** How far the phone's clock is ahead of the host's. */
    private static long ahead;
    private static final Map<ShadowAlarmManager.ScheduledAlarm, Long> aheadWhenSet = new IdentityHashMap<>();

    private HostClock() {
    }

    /** The phone's clock shows the host's time again. */
    public static void reset() {
        ahead = 0;
        aheadWhenSet.clear();
        TimeZone.setDefault(HOST_ZONE);
    }

    /** The next time the phone's clock shows hour:minute (tomorrow's when that is past today). */
    public static Calendar next(int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (!at.after(Calendar.getInstance())) {
            at.add(Calendar.DATE, 1);
        }
        return at;
    }

    /** Lets the phone's time pass until it shows the given time, setting off the alarms due on the way. */
    public static void runTo(Calendar when) {
        long target = when.getTimeInMillis() + ahead;
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        while (true) {
            ShadowAlarmManager.ScheduledAlarm due = null;
            long dueAt = Long.MAX_VALUE;
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (alarm.getType() != AlarmManager.RTC && alarm.getType() != AlarmManager.RTC_WAKEUP) {
                    continue;
                }
                if (!aheadWhenSet.containsKey(alarm)) {
                    aheadWhenSet.put(alarm, ahead);
                }
                long at = alarm.getTriggerAtMs() + aheadWhenSet.get(alarm);
                if (at < dueAt) {
                    due = alarm;
                    dueAt = at;
                }
            }
            if (due == null || dueAt > target) {
                moveTo(target);
                return;
            }
            moveTo(dueAt);
            shadowOf(alarms).fireAlarm(due);
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                if (alarm.operation == due.operation && alarm.getTriggerAtMs() == due.getTriggerAtMs() + due.getIntervalMs()) {
                    aheadWhenSet.put(alarm, aheadWhenSet.get(due));
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void moveTo(long phoneTime) {
        long by = phoneTime - (System.currentTimeMillis() + ahead);
        if (by <= 0) {
            return;
        }
        ahead += by;
        TimeZone.setDefault(new SimpleTimeZone((int) (HOST_ZONE.getOffset(System.currentTimeMillis()) + ahead), "phone"));
        shadowOf(Looper.getMainLooper()).idleFor(by, TimeUnit.MILLISECONDS);
    }
}
