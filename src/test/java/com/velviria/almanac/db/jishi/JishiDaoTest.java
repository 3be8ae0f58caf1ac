/*
 * Checks JishiDao's store of held-back reminder intents against the application context. The store
 * is empty at first and holds one entry after a save, with its extras kept. Saving the same intent
 * again adds no second entry, and the store is empty again after the removal.
 */
package com.velviria.almanac.db.jishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Notes reminders held back while another app is in front: stored whole, returned, then removed.
 */
@RunWith(RobolectricTestRunner.class)
public class JishiDaoTest {

    @Test
    public void heldReminderIsReturnedOnceAndRemovedAfterShowing() {
        Application app = RuntimeEnvironment.getApplication();
        // The store must start empty, so the true result below can only come from this save.
        assertFalse(JishiDao.hasOverdueSchedule(app));

        Intent reminder = new Intent().putExtra("ext_data", "action_desktop_notes_notify_key").putExtra("note_title", "看牙医");
        JishiDao.savePendingIntent(app, reminder);
        assertTrue(JishiDao.hasOverdueSchedule(app));

        List<Intent> held = JishiDao.getPendingIntents(app);
        assertEquals(1, held.size());
        assertEquals("看牙医", held.get(0).getStringExtra("note_title"));
        // Saving the returned intent again must leave the count at 1.
        JishiDao.savePendingIntent(app, held.get(0));
        assertEquals(1, JishiDao.getPendingIntents(app).size());

        JishiDao.removePendingIntent(app, held.get(0));
        assertFalse(JishiDao.hasOverdueSchedule(app));
    }
}
