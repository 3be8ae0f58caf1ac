/*
 * Robolectric tests over schedule (RICHENG) notes. save writes each entry both to the JishiDBUtils
 * notes database and to the NoteSyncDao sync record. The first case opens the notes main activity,
 * finds the NoteCalendarFragment among the first fragment's children, and reads the list through
 * shown(). refresh() calls the fragment's onRefresh, waits until OkGo's OkHttp dispatcher has no
 * running or queued calls, and then idles the main looper. @Before clears both singletons so each
 * case builds them against its own application.
 */
package com.velviria.almanac.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.activity.RiChengHistroyActivity;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.note.fragment.NoteCalendarFragment;
import com.velviria.almanac.note.util.JishiDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * The schedule tab lists what the cloud keeps for the user; a deleted entry is gone after
 * the next sync; the history lists the finished entries.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RecyclerView list;
    /**
     * Only the first case sets this, and refresh() and shown() depend on it.
     */
    private NoteCalendarFragment schedules;

    @Before
    public void freshNotesDatabase() {
        // each case keeps its entries in its own application's notes database
        ReflectionHelpers.setStaticField(JishiDBUtils.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(NoteSyncDao.class, "instance", null);
    }

    @Test
    public void scheduleListFollowsTheCloudAndADeletedEntryIsGoneAfterSync() throws Exception {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        // Installs the host certificate, starts the local test server, records privacy consent and
        // initialises the app before any note is saved or synced.
        AppInitializer.initAll(app, true);
        JishiMap first = save("同步一", 100, CommonData.YueLiEnum.NoteStatus.NO_COMPLETE);
        JishiMap second = save("同步二", 200, CommonData.YueLiEnum.NoteStatus.NO_COMPLETE);
        // createTime is now - 1000 + created: now-900, now-800 and now-950. The asserted order
        // puts the later-created open entry first and the finished one after both.
        save("已完成的日程", 50, CommonData.YueLiEnum.NoteStatus.COMPLETE);

        NoteNavigator.openNoteMain(app, 2);
        // The intent that openNoteMain started is consumed here to build the activity.
        Activity notes = Robolectric.buildActivity(NotesMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Fragment home = ((FragmentActivity) notes).getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof NoteCalendarFragment) {
                // If no child page is a NoteCalendarFragment, schedules stays null and the next
                // line throws NullPointerException.
                schedules = (NoteCalendarFragment) page;
            }
        }
        list = (RecyclerView) schedules.getView().findViewById(R.id.alc_note_recycleview);
        MainTestAccess.runUntil(() -> shown().size() == 3);
        assertEquals("[同步二, 同步一, 已完成的日程]", shown().toString());

        // long press, delete: gone from the list, and after the next sync from the cloud as well
        MainTestAccess.relayout(list);
        // Row 1 is 同步一, the entry saved as first; a long press opens the popup with the delete
        // item.
        list.getChildAt(1).performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.alc_yueli_notes_del_text).performClick();
        assertEquals("[同步二, 已完成的日程]", shown().toString());
        refresh();
        assertEquals("[同步二, 已完成的日程]", shown().toString());
        for (JishiMap left : NoteSyncDao.getInstance(app).queryByType(CommonData.YueLiEnum.NoteType.RICHENG)) {
            // Every schedule record left in the sync store must have a cloud id other than the
            // deleted entry's.
            assertTrue("the uploaded deletion is dropped", !left.getCId().equals(first.getCId()));
        }

        // the list comes from the cloud: without the device's own record it is still there
        NoteSyncDao.getInstance(app).deleteByIds(Collections.singletonList(second.getCId()));
        refresh();
        assertEquals("[同步二, 已完成的日程]", shown().toString());

        // the last row opens the history of finished entries
        MainTestAccess.relayout(list);
        // The last row is the history link, not an entry.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Activity history = Robolectric.buildActivity(RiChengHistroyActivity.class, shadowOf(notes).getNextStartedActivity()).setup().get();
        final RecyclerView finished = (RecyclerView) history.findViewById(R.id.alc_note_recycleview);
        MainTestAccess.runUntil(() -> finished.getAdapter().getItemCount() > 0);
        // Only the entry saved as COMPLETE is finished, so the history lists exactly one.
        assertEquals(1, finished.getAdapter().getItemCount());
    }

    @Test
    public void savingALoadedEntryAgainKeepsItsSyncStampAndText() {
        JishiMap entry = save("同步时间", 100, CommonData.YueLiEnum.NoteStatus.NO_COMPLETE);
        JishiDBUtils db = JishiDBUtils.getInstance(app);
        entry.setUpdateAt(1700000000L);
        db.updateJishi(entry);
        // Re-saving the entry with updateAt 1700000000 moves the database's upper updateAt
        // boundary to that value.
        assertEquals(1700000000, db.getUpdateAtBoundary(true));

        // Reloading the entry and saving it again must not change the stamp.
        db.updateJishi(db.getJishiByCId(entry.getCId()));
        assertEquals(1700000000, db.getUpdateAtBoundary(true));

        // an entry with a title (as the cloud may keep it) reads "title:text", also after saving it again
        entry.setTitle("标题");
        db.updateJishi(entry);
        // The sync record gets the titled entry as well, so the sync store can be checked the same
        // way.
        NoteSyncDao.getInstance(app).updateMap(entry);
        db.updateJishi(db.getJishiByCId(entry.getCId()));
        assertEquals("标题:同步时间", db.getJishiByCId(entry.getCId()).getContent());
        // Re-saves the loaded sync record; its content must still read "title:text" and not gain
        // the title twice.
        NoteSyncDao.getInstance(app).updateMap(NoteSyncDao.getInstance(app).queryByType(CommonData.YueLiEnum.NoteType.RICHENG).get(0));
        assertEquals("标题:同步时间", NoteSyncDao.getInstance(app).queryByType(CommonData.YueLiEnum.NoteType.RICHENG).get(0).getContent());
    }

    /** A schedule entry as the add form saves it: the notes database and the sync record. */
    private JishiMap save(String content, long created, CommonData.YueLiEnum.NoteStatus status) {
        // Both stores receive the same map, and callers read getCId from it after both inserts.
        JishiMap map = new JishiMap();
        map.setTitle("");
        map.setContent(content);
        map.setType(CommonData.YueLiEnum.NoteType.RICHENG.ordinal());
        long now = System.currentTimeMillis() / 1000;
        // Start and alert time lie one hour ahead, in seconds, like the creation time.
        map.setStartTime(now + 3600);
        map.setAlertTime(now + 3600);
        map.setCreateTime(now - 1000 + created);
        map.setStatus(status.ordinal());
        JishiDBUtils.getInstance(app).insertJishi(map);
        NoteSyncDao.getInstance(app).insert(map);
        return map;
    }

    /** Pull to refresh, and wait for the sync's answer. */
    private void refresh() throws InterruptedException {
        schedules.onRefresh();
        final okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // An empty dispatcher means the sync's request has finished; the answer may still be
        // posted to the main thread, which the idle below runs.
        MainTestAccess.runUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The entries the schedule list shows (its last row is the history link). */
    private List<String> shown() {
        MainTestAccess.relayout(list);
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows whose right-hand content view is visible are entries; this skips the
            // history link. Only attached children are read, which is why the list is laid out
            // first.
            if (row.findViewById(R.id.alc_note_richeng_content_right).getVisibility() == View.VISIBLE) {
                contents.add(((TextView) row.findViewById(R.id.alc_note_richeng_content_tv)).getText().toString());
            }
        }
        return contents;
    }
}
