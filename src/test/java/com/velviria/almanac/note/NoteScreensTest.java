/*
 * Drives the notes module's activities under Robolectric and reads the results back through
 * JishiDBUtils, NoteSyncDao and the note service. startApp runs before each case: it installs the
 * host certificate, starts the test server, marks privacy as agreed and runs
 * AppInitializer.initAll, so the screens find their services. The open helper builds an activity
 * from an intent, runs setup and idles the main looper. An intent that one screen starts is taken
 * back from a shadow and opened the same way, which is how one screen leads to the next. Entries
 * inserted directly come from the schedule helper, which mirrors what the add form writes.
 */
package com.velviria.almanac.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velviria.almanac.ServiceLocator;
import com.velviria.almanac.base.bean.CalendarCardBean;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.base.view.dailog.DatePickerView;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.main.MainTestAccess;
import com.velviria.almanac.main.TabsTesting;
import com.velviria.almanac.main.init.AppInitializer;
import com.velviria.almanac.main.util.PrivacyManager;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.activity.BianQianAddActivity;
import com.velviria.almanac.note.activity.BianQianDetailActivity;
import com.velviria.almanac.note.activity.CalendarNoteAddActivity;
import com.velviria.almanac.note.activity.JieRiActivity;
import com.velviria.almanac.note.activity.LabelActivity;
import com.velviria.almanac.note.activity.NotesSearchActivity;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.note.util.HolidayJieqiHelper;
import com.velviria.almanac.note.util.JishiDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.almanac_inland.host.HostCertificate;

/**
 * The notes screens and their provider: festival detail, the add-schedule form with its
 * repeat, reminder and labels, memo add and detail, search over memos, schedules and festivals, and
 * a repeating entry on its next dates.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        HostCertificate.install(app);
        TabsTesting.startServer();
        PrivacyManager.getInstance().setAgreed(true);
        AppInitializer.initAll(app, true);
    }

    @Test
    public void festivalTabOpensTheFestivalDetail() throws Exception {
        // openNoteMain only starts an intent on the application. The test takes that intent from
        // the shadow and builds NotesMainActivity itself, on the tab that holds the festival list.
        NoteNavigator.openNoteMain(app, 3);
        Activity notes = open(NotesMainActivity.class, shadowOf(app).getNextStartedActivity());
        // The list is looked up inside the view pager, so the festival page's list is used and not
        // another page's.
        final RecyclerView festivals = (RecyclerView) notes.findViewById(R.id.alc_yueli_notes_viewpager)
                .findViewById(R.id.alc_note_recycleview);
        MainTestAccess.runUntil(() -> festivals.getChildCount() > 0);
        // The helper, called with a null start, must give the same order as the screen, so its
        // first entry names the first row.
        JieriJieqi first = HolidayJieqiHelper.getUpcomingJieriJieqi(app, null).get(0);
        TextView name = (TextView) festivals.getChildAt(0).findViewById(R.id.alc_note_jieri_content_tv);
        assertEquals(first.getName(), name.getText().toString());

        festivals.getChildAt(0).performClick();
        // The row tap starts JieRiActivity from the notes activity, so the intent is read from
        // that activity's shadow rather than the application's.
        Activity detail = open(JieRiActivity.class, shadowOf(notes).getNextStartedActivity());
        assertEquals(first.getName(), text(detail, R.id.alc_note_jieri_detail_name_tv));
        assertTrue(text(detail, R.id.alc_note_jieri_detail_date_tv).length() > 0);
    }

    @Test
    public void scheduleFormSavesStartRepeatReminderAndLabels() throws Exception {
        Activity form = open(CalendarNoteAddActivity.class, new Intent(app, CalendarNoteAddActivity.class));
        ((EditText) form.findViewById(R.id.alc_note_rc_content_edit)).setText("周会");
        Calendar start = Calendar.getInstance();
        // Two days ahead at 09:30 keeps the start in the future whatever time the test runs.
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 30);
        pickDate(form, start);
        pickOption(form, R.id.alc_note_rc_repeat_tv, 4);   // 每天
        pickOption(form, R.id.alc_note_rc_remind_tv, 2);   // 提前10分钟

        // labels come back from the label editor
        form.findViewById(R.id.alc_note_rc_label_layout).performClick();
        // The label editor is started for a result. The same intent is handed back with
        // receiveResult so the form can match the reply to its request.
        Intent labelIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity labels = open(LabelActivity.class, labelIntent);
        ViewGroup flow = (ViewGroup) labels.findViewById(R.id.note_label_flow);
        ((EditText) flow.getChildAt(flow.getChildCount() - 1)).setText("开会");
        shadowOf(labels).clickMenuItem(R.id.alc_note_label_add);
        // The label screen must finish with result code 2; that code and its result intent are
        // passed back to the form.
        assertEquals(2, shadowOf(labels).getResultCode());
        shadowOf(form).receiveResult(labelIntent, 2, shadowOf(labels).getResultIntent());
        // Chosen labels are shown wrapped in # with a trailing space.
        assertEquals("#开会# ", text(form, R.id.alc_note_rc_label_tv));
        // Choosing labels also records an analytics event that carries the labels as a JSON array.
        assertTrue(MobclickAgent.getEvents().contains("jishi_tags:[\"开会\"]"));

        shadowOf(form).clickMenuItem(R.id.alc_note_menu_add);
        assertTrue(form.isFinishing());
        JishiMap saved = find(JishiDBUtils.getInstance(app).getUndoRichengJishis(), "周会");
        // The form keeps whole minutes only. Dividing milliseconds by 60000 drops seconds and
        // milliseconds, and multiplying by 60 turns whole minutes into seconds; for example,
        // 09:30:42.5 gives the same value as 09:30:00.
        long startSeconds = start.getTimeInMillis() / 60000 * 60;
        assertEquals(startSeconds, saved.getStartTime());
        // The ten-minute reminder places the alert 600 seconds before the start.
        assertEquals(startSeconds - 600, saved.getAlertTime());
        assertEquals(CommonData.YueLiEnum.RepeatType.DAY.ordinal(), saved.getRepeatType());
        assertEquals(CommonData.YueLiEnum.RemindType.TEN_MIN.ordinal(), saved.getAlertType());
        // Labels are stored in CTag as a JSON array string.
        assertEquals("[\"开会\"]", saved.getCTag());
        // Saving also writes a sync record of type RICHENG holding the same content.
        assertNotNull("recorded for sync", find(NoteSyncDao.getInstance(app).queryByType(CommonData.YueLiEnum.NoteType.RICHENG), "周会"));

        // an empty form saves nothing
        Activity empty = open(CalendarNoteAddActivity.class, new Intent(app, CalendarNoteAddActivity.class));
        // Pressing save with no content keeps the activity open; that is how the refusal shows.
        shadowOf(empty).clickMenuItem(R.id.alc_note_menu_add);
        assertFalse(empty.isFinishing());
    }

    @Test
    public void scheduleSavedWithoutPickingADateIsSolar() {
        Activity form = open(CalendarNoteAddActivity.class, new Intent(app, CalendarNoteAddActivity.class));
        ((EditText) form.findViewById(R.id.alc_note_rc_content_edit)).setText("看电影");
        shadowOf(form).clickMenuItem(R.id.alc_note_menu_add);
        assertTrue(form.isFinishing());
        JishiMap saved = find(JishiDBUtils.getInstance(app).getUndoRichengJishis(), "看电影");
        // Enums are compared by ordinal because that is what the entry stores.
        assertEquals(CommonData.YueLiEnum.DateType.SOLAR.ordinal(), saved.getTimeType());
    }

    @Test
    public void memoIsAddedShownEditedAndDeleted() throws Exception {
        Activity add = open(BianQianAddActivity.class, new Intent(app, BianQianAddActivity.class));
        ((EditText) add.findViewById(R.id.alc_note_bianqian_input_edit)).setText("买牛奶");
        shadowOf(add).clickMenuItem(R.id.alc_note_menu_add);
        assertTrue(add.isFinishing());
        // searchJishis matches part of the content, so 牛奶 finds 买牛奶; find then picks the exact
        // entry.
        JishiMap memo = find(JishiDBUtils.getInstance(app).searchJishis("牛奶"), "买牛奶");
        assertEquals(CommonData.YueLiEnum.NoteType.JISHI.ordinal(), memo.getType());

        // The add activity is passed as the starter, so the next intent is read from its shadow.
        // The third argument is true for the edit pass and false for the later delete pass.
        NoteNavigator.openBianqianDetail(add, memo, true);
        Activity detail = open(BianQianDetailActivity.class, shadowOf(add).getNextStartedActivity());
        EditText content = (EditText) detail.findViewById(R.id.alc_note_bianqian_input_edit);
        assertEquals("买牛奶", content.getText().toString());
        // Spaces are typed on both ends on purpose; the stored content must come back trimmed.
        content.setText(" 买酸奶 ");
        shadowOf(detail).clickMenuItem(R.id.alc_note_menu_edit);
        // The entry is read again by its CId, which stays the same across the edit.
        assertEquals("买酸奶", JishiDBUtils.getInstance(app).getJishiByCId(memo.getCId()).getContent());

        // The detail is reopened with a fresh copy from the database, so it carries the edited
        // content.
        NoteNavigator.openBianqianDetail(add, JishiDBUtils.getInstance(app).getJishiByCId(memo.getCId()), false);
        Activity again = open(BianQianDetailActivity.class, shadowOf(add).getNextStartedActivity());
        shadowOf(again).clickMenuItem(R.id.alc_note_menu_del);
        // After the delete, normal search no longer finds the entry, but searchDeletedJishis still
        // returns exactly one copy of it.
        assertTrue(JishiDBUtils.getInstance(app).searchJishis("酸奶").isEmpty());
        assertEquals(1, JishiDBUtils.getInstance(app).searchDeletedJishis("酸奶").size());
    }

    @Test
    public void searchFindsMemosSchedulesAndFestivalsByText() throws Exception {
        // Counts every upcoming entry whose name contains the first name, because a search for
        // that text lists all of them. For example, if the name occurs in two entries, expected is
        // 2 + 2 = 4.
        List<JieriJieqi> upcoming = HolidayJieqiHelper.getUpcomingJieriJieqi(app, null);
        String festival = upcoming.get(0).getName();
        int festivals = 0;
        for (JieriJieqi item : upcoming) {
            festivals += item.getName().contains(festival) ? 1 : 0;
        }
        // The two extra hits are the memo and the schedule added below; the third note does not
        // contain the text.
        final int expected = 2 + festivals;
        JishiDBUtils db = JishiDBUtils.getInstance(app);
        db.addJishi(JishiDBUtils.createJishi(festival + "买礼物"));
        db.insertJishi(schedule(festival + "聚会", Calendar.getInstance(), CommonData.YueLiEnum.RepeatType.ONES));
        db.addJishi(JishiDBUtils.createJishi("无关的便签"));

        final Activity search = open(NotesSearchActivity.class, new Intent(app, NotesSearchActivity.class));
        ((EditText) search.findViewById(R.id.alc_yueli_notes_toolbar_search_edit)).setText(festival);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.alc_note_recycleview);
        // the festival list loads in the background; the search button searches again
        MainTestAccess.runUntil(() -> {
            shadowOf(search).clickMenuItem(R.id.alc_menu_search);
            // Returns true only when the count reaches expected; otherwise runUntil tries again
            // and search is pressed once more.
            return results.getAdapter().getItemCount() == expected;
        });

        List<String> texts = new ArrayList<>();
        // Relayout makes the RecyclerView create its rows; only laid-out rows are children whose
        // text can be read.
        MainTestAccess.relayout(results);
        for (int i = 0; i < results.getChildCount(); i++) {
            texts.add(((TextView) results.getChildAt(i).findViewById(R.id.alc_note_richeng_content_tv)).getText().toString());
        }
        assertEquals(expected, results.getAdapter().getItemCount());
        assertTrue(texts.toString(), texts.contains(festival + "买礼物"));
        assertTrue(texts.toString(), texts.contains(festival + "聚会"));
        // The festival itself appears as a row whose text is its bare name.
        assertTrue(texts.toString(), texts.contains(festival));
        // With results present, the empty-state view stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.alc_note_search_empty).getVisibility());
    }

    @Test
    public void repeatingEntriesShowOnTheirNextDates() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        JishiDBUtils db = JishiDBUtils.getInstance(app);
        // Every entry starts yesterday, so tomorrow is two days after the start and nextWeek is
        // seven days after it.
        db.insertJishi(schedule("每天晨跑", yesterday, CommonData.YueLiEnum.RepeatType.DAY));
        db.insertJishi(schedule("每周例会", yesterday, CommonData.YueLiEnum.RepeatType.WEEK));
        db.insertJishi(schedule("一次体检", yesterday, CommonData.YueLiEnum.RepeatType.ONES));
        Calendar threeWeeksBeforeYesterday = (Calendar) yesterday.clone();
        threeWeeksBeforeYesterday.add(Calendar.DAY_OF_MONTH, -21);
        // Three weeks earlier falls on the same weekday as yesterday, so this entry hits the same
        // nextWeek date as the weekly entry that started yesterday.
        db.insertJishi(schedule("三周前开始的例会", threeWeeksBeforeYesterday, CommonData.YueLiEnum.RepeatType.WEEK));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar nextWeek = (Calendar) yesterday.clone();
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);
        // The whole list is compared, so tomorrow must hold the daily entry and nothing else. The
        // weekly entries fall on another weekday, and the one-time entry is already past.
        assertEquals("[每天晨跑]", notesOn(tomorrow).toString());
        assertTrue(notesOn(nextWeek).contains("每周例会"));
        assertTrue(notesOn(nextWeek).contains("三周前开始的例会"));
        // The one-time entry does not repeat, so it is absent a week later.
        assertFalse(notesOn(nextWeek).contains("一次体检"));
    }

    // --- helpers

    private <T extends Activity> Activity open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible; idling afterwards
        // runs work it posted while starting.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JishiMap find(List<JishiMap> list, String content) {
        for (JishiMap map : list) {
            if (content.equals(map.getContent())) {
                return map;
            }
        }
        // A missing entry fails with a message that names the content and the list searched,
        // instead of returning null.
        throw new AssertionError("no note " + content + " in " + list);
    }

    /** A schedule entry with a reminder at its start, as the add form saves it. */
    private static JishiMap schedule(String content, Calendar start, CommonData.YueLiEnum.RepeatType repeat) {
        JishiMap map = new JishiMap();
        map.setTitle("");
        map.setContent(content);
        map.setType(CommonData.YueLiEnum.NoteType.RICHENG.ordinal());
        // Times are stored in seconds, so Calendar milliseconds are divided by 1000. The alert
        // equals the start, which matches the O_MIN reminder type.
        map.setStartTime(start.getTimeInMillis() / 1000);
        map.setAlertTime(start.getTimeInMillis() / 1000);
        map.setRepeatType(repeat.ordinal());
        map.setAlertType(CommonData.YueLiEnum.RemindType.O_MIN.ordinal());
        map.setCreateTime(System.currentTimeMillis() / 1000);
        map.setStatus(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal());
        return map;
    }

    private List<String> notesOn(Calendar day) {
        List<String> contents = new ArrayList<>();
        // Asks the note service for the cards of one day; a repeating entry yields a card on each
        // date its repeat rule hits. Only each card's content is kept.
        List<CalendarCardBean.CalendarCardKind> cards = ServiceLocator.getInstance().getNoteService().getNotesOnDate(app, day);
        for (CalendarCardBean.CalendarCardKind card : cards) {
            contents.add(card.getContent());
        }
        return contents;
    }

    private void pickDate(Activity form, Calendar date) {
        form.findViewById(R.id.alc_note_rc_start_date_tv).performClick();
        // The date picker is shown in a PopupWindow and is read as the latest popup right after
        // the tap. DatePickerView takes months counted from 1, so Calendar's zero-based month is
        // raised by one; DECEMBER, which is 11, is passed as 12.
        View window = shadowOf(app).getLatestPopupWindow().getContentView();
        ((DatePickerView) window.findViewById(R.id.alc_datepicker_view)).setDateTime(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
        // The picked value reaches the form only on confirm.
        window.findViewById(R.id.alc_datepicker_confirm).performClick();
    }

    private void pickOption(Activity form, int field, int position) {
        form.findViewById(field).performClick();
        // The options sit in the latest popup. performItemClick with a null view selects the
        // option at position, passing the position as its id too.
        ListView options = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        options.performItemClick(null, position, position);
    }
}
