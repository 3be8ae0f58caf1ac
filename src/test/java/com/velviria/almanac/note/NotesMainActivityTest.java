/*
 * Drives the notes home from its navigator route through to the add-schedule page, after bringing
 * the app up the way its start does: certificate, local server, privacy consent, then full
 * initialisation. The navigator only records a started intent on the application, so the test
 * builds NotesMainActivity from that intent itself and idles the main looper before it reads the
 * tab strip.
 */
package com.velviria.almanac.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.note.activity.CalendarNoteAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * The notes home with its 节日 and 日程 tabs (习惯 only with the habit module); the
 * schedule tab's "+" opens the add-schedule page. (Its own class: that route is opened with the
 * router's own context, which it keeps from the first app of a process.)
 */
@RunWith(RobolectricTestRunner.class)
public class NotesMainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notesHomeShowsFestivalAndScheduleTabsAndAddsASchedule() {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);

        // The navigator is called with the application context and the argument 3, and the intent
        // it starts is read from the application's shadow, not from an activity.
        NoteNavigator.openNoteMain(app, 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity notes = Robolectric.buildActivity(NotesMainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = (TabLayout) notes.findViewById(R.id.alc_jishi_sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("节日", tabs.getTabAt(0).getText());
        assertEquals("日程", tabs.getTabAt(1).getText());
        // The festival tab is selected first, and while it is, the schedule "+" stays hidden.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(View.GONE, notes.findViewById(R.id.note_add_richeng).getVisibility());

        // Selecting the schedule tab is what makes the "+" visible, and its click is recorded as
        // the next activity the application started.
        tabs.getTabAt(1).select();
        View add = notes.findViewById(R.id.note_add_richeng);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertEquals(CalendarNoteAddActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
