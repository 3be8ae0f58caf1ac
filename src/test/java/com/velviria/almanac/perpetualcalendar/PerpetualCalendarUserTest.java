/*
 * Checks the calendar header's user entry in both login states, reusing PerpetualCalendarTest's
 * startup, open, text and idle helpers. It logs out before opening, so the header starts with the
 * no-login title and its click opens LoginActivity. It then logs in, sends the login broadcast and
 * idles so the header refreshes before the name and the user-centre click are checked.
 */
package com.velviria.almanac.perpetualcalendar;

import static com.velviria.almanac.perpetualcalendar.PerpetualCalendarTest.idle;
import static com.velviria.almanac.perpetualcalendar.PerpetualCalendarTest.open;
import static com.velviria.almanac.perpetualcalendar.PerpetualCalendarTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.user.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.liba_login.LoginActivity;
import oms.mmc.liba_login.model.UserManager;

/**
 * The calendar header's user entry (its own class: the user route is opened with the
 * router's own context, which it keeps from the first app of a process).
 */
@RunWith(RobolectricTestRunner.class)
public class PerpetualCalendarUserTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void headerUserEntryLogsInAndThenShowsTheUser() throws Exception {
        PerpetualCalendarTest.startApp(app);
        // Logging out comes after startup and before open, so the screen is built in the
        // logged-out state.
        TabsTesting.logOut(app);
        Activity calendar = open(app);
        assertEquals(app.getString(R.string.alc_login_no_title), text(calendar, R.id.alc_calendar_toobar_user_name));
        calendar.findViewById(R.id.alc_calendar_toobar_user_message).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());

        // the login broadcast refreshes the header; logged in, the entry opens the user centre
        TabsTesting.logIn(app, "u-cal", "日历用户");
        UserManager.getInstance(app).sendLoginBroadcast(true, null);
        idle();
        assertEquals("日历用户", text(calendar, R.id.alc_calendar_toobar_user_name));
        calendar.findViewById(R.id.alc_calendar_toobar_user_message).performClick();
        idle();
        // The started activity is read from the calendar activity's own shadow, not the
        // application's, for both the login and the user-centre starts.
        assertEquals(UserCenterActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }
}
