/*
 * Searches the user's notes for the text typed in the toolbar field and shows the matches in a
 * sticky-header list grouped by note type. Each edit calls startSearch, which runs a
 * SearchNotesTask off the main thread. That task queries JishiDBUtils and, unless the ext_data_1
 * extra is set, also matches names in the holiday list that LoadJieriTask fills once at start-up.
 * The searching flag lets only one search run at a time; its results go to NoteSectionAdapter,
 * whose RiChengItemDelegate and RiChengViewHolder draw each row. Tapping a row opens the detail
 * screen for its type.
 */
package com.velviria.almanac.note.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.util.HolidayJieqiHelper;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.analytics.KeywordConverter;
import com.velviria.almanac.util.date.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.LogUtil;

@Route(path = "/note/act/notesearch")
public class NotesSearchActivity extends NoteRecycleBaseActivity<JishiMap, JishiMap> {
    private EditText searchEdit = null;
    private JishiDBUtils dbUtils = null;
    /**
     * Holidays and solar terms loaded once by LoadJieriTask; it stays empty until that task
     * finishes, so a search that runs before then matches only notes.
     */
    private List<JieriJieqi> jieriList = new ArrayList<>();
    /**
     * True from SearchNotesTask.onPreExecute until showResults; startSearch refuses to start
     * another task while it is set.
     */
    private boolean searching = false;

    private TextView emptyView;
    private Calendar today;
    private NoteSectionAdapter adapter;

    /**
     * The text the running or last search used; showResults compares it with the field to decide
     * whether a newer search is needed.
     */
    private String keyword;

    /**
     * Read from the ext_data_1 extra; when true the search calls searchDeletedJishis instead of
     * searchJishis and skips holidays.
     */
    private boolean notesOnly = false;

    private void logSearch(String log) {
        LogUtil.e("[notes][search][activity] " + log);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter and its row binder are built before super.onCreate, so getAdapter already
        // returns a ready adapter if the base class asks for it during its own setup.
        adapter = new NoteSectionAdapter(new ArrayList<JishiMap>());
        adapter.register(JishiMap.class, new RiChengItemDelegate());
        super.onCreate(savedInstanceState);
        EventTracker.onJishiSearch(this);
        setContentView(R.layout.alc_activity_yueli_notes_search);
        setActionBarTitleRes(R.string.alc_title_default);

        today = Calendar.getInstance();

        searchEdit = (EditText) findViewById(R.id.alc_yueli_notes_toolbar_search_edit);
        emptyView = (TextView) findViewById(R.id.alc_note_search_empty);
        dbUtils = JishiDBUtils.getInstance(this);
        LoadJieriTask task = new LoadJieriTask();
        task.execute();

        Intent intent = getIntent();
        notesOnly = intent.getBooleanExtra("ext_data_1", false);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                logSearch("afterTextChanged = " + editable.toString());
                // Every edit triggers a search. startSearch drops empty text; an edit that arrives
                // while a search is still running is searched once that search finishes.
                startSearch(editable.toString());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alc_toolbar_menu_note, menu);
        // Only the search item is left visible here; the add and manage items are hidden.
        menu.findItem(R.id.alc_menu_note_add).setVisible(false);
        menu.findItem(R.id.alc_menu_sub_manage).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.alc_menu_search) {
            // Re-runs the search on the current text; empty text or a search already running makes
            // this do nothing.
            startSearch(searchEdit.getText().toString());
        } else if (item.getItemId() == android.R.id.home) {
            // The keyboard is hidden before the base class handles the home action.
            KeyboardUtil.hideKeyboard(this, searchEdit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public oms.mmc.adapter.StickyHeaderAdapter<JishiMap> getAdapter() {
        return adapter;
    }

    class RiChengItemDelegate extends oms.mmc.binder.ItemBinder {

        RiChengItemDelegate() {
            super(R.layout.alc_item_note_richeng, NotesSearchActivity.this, NotesSearchActivity.this);
        }

        @Override
        protected oms.mmc.holder.BaseViewHolder2 newHolder(View itemView) {
            return newViewHolder(itemView);
        }

        @NonNull
        protected RiChengViewHolder newViewHolder(View itemView) {
            return new RiChengViewHolder(itemView);
        }
    }

    /**
     * Binds one result row; rows are recycled, so bindData first restores visibility, text colour
     * and the point image before the type-specific branch changes them.
     */
    class RiChengViewHolder extends oms.mmc.holder.BaseViewHolder2<JishiMap> {

        TextView contentView;
        TextView dateView;
        ImageView pointView;
        TextView todayView;

        public RiChengViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.alc_note_richeng_content_tv);
            dateView = (TextView) itemView.findViewById(R.id.alc_note_richeng_date_tv);
            pointView = (ImageView) itemView.findViewById(R.id.alc_note_richeng_repoint_img);
            todayView = (TextView) itemView.findViewById(R.id.alc_note_richeng_today_tv);
        }

        @Override
        public void bindData(JishiMap item) {
            int type = item.getType();

            Calendar calendar = Calendar.getInstance();
            // Alert times are stored in seconds; widening to long before multiplying avoids int
            // overflow, e.g. 1,700,000,000 s × 1000 is far above the int maximum of about 2.1
            // billion.
            calendar.setTimeInMillis(((long) item.getAlertTime()) * 1000l);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Compared with the Calendar taken in onCreate, so rows keep that day as today for as
            // long as the screen stays open.
            boolean isToday = DateUtils.isSameDay(today, calendar);

            todayView.setTextColor(getResources().getColor(R.color.oms_mmc_white));
            todayView.setText(getString(R.string.almanac_yueli_today));

            pointView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
            todayView.setVisibility(View.VISIBLE);

            contentView.setText(item.getTitle() + item.getContent());

            // default point color
            pointView.setImageResource(R.drawable.alc_note_red_point);

            // Plain notes show only a month/day label, e.g. 3/15, in the today slot, with no point
            // and no full date.
            if (type == CommonData.YueLiEnum.NoteType.JISHI.ordinal()) {
                pointView.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);

                todayView.setText(month + "/" + day);
                todayView.setTextColor(getResources().getColor(R.color.alc_note_bianqian_date_title_color));

                todayView.setBackgroundResource(R.drawable.transparent);
            } else if (type == CommonData.YueLiEnum.NoteType.RICHENG.ordinal() ||
                    type == CommonData.YueLiEnum.NoteType.BIRTH.ordinal()) {
                // Schedule and birthday rows keep the red point and today label only on the
                // current day; other days get a grey point.
                if (!isToday) {
                    todayView.setVisibility(View.GONE);
                    pointView.setImageResource(R.drawable.alc_note_gray_point);
                }

                dateView.setText(DateUtils.formatDateWithWeek(NotesSearchActivity.this, calendar));
            } else if (type == CommonData.YueLiEnum.NoteType.JIERI.ordinal()) {
                // The cast relies on JIERI rows being JieriJieqi objects, as searchInBackground
                // builds them.
                JieriJieqi jieriJieqi = (JieriJieqi) item;
                contentView.setText(jieriJieqi.getName());
                calendar.setTimeInMillis(jieriJieqi.getTimestamp() * 1000l);
                dateView.setText(DateUtils.formatYearMonthDay(getActivity(), calendar));

                if (!isToday) {
                    todayView.setVisibility(View.GONE);
                    pointView.setImageResource(R.drawable.alc_note_gray_point);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, JishiMap item, int position) {
        // Birthday rows and any other type fall through every branch and open nothing.
        int itemType = item.getType();

        if (itemType == CommonData.YueLiEnum.NoteType.JISHI.ordinal()) { // 便签
            NoteNavigator.openBianqianDetail(this, item, true);
        } else if (itemType == CommonData.YueLiEnum.NoteType.RICHENG.ordinal()) { // 日程
            NoteNavigator.openRichengDetail(this, item, item.getStartTime(), false, false);
        } else if (itemType == CommonData.YueLiEnum.NoteType.JIERI.ordinal()) { // 节日
            NoteNavigator.openJieriDetail(getActivity(), item);
        }
    }

    /**
     * Called from the text watcher, the search menu item and showResults. Because execute runs
     * onPreExecute on the calling main thread, searching is already true when this returns, so a
     * second call straight after is dropped.
     */
    private void startSearch(String keyword) {
        if (TextUtils.isEmpty(keyword) || searching) {
            return;
        }
        this.keyword = keyword;
        SearchNotesTask task = new SearchNotesTask();
        task.execute();
    }

    class SearchNotesTask extends AsyncTask<Void, Void, List<JishiMap>> {

        @Override
        protected List<JishiMap> doInBackground(Void... voids) {
            return searchInBackground(voids);
        }

        @Override
        protected void onPostExecute(List<JishiMap> jishiMaps) {
            showResults(jishiMaps);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searching = true;
        }

        /**
         * Notes are matched by the raw keyword in the database; holidays are matched in memory
         * against both converted forms of it, and a name containing either form counts.
         */
        protected List<JishiMap> searchInBackground(Void... voids) {
            List<JishiMap> jishiMapList = new ArrayList<>();

            if (TextUtils.isEmpty(keyword)) return jishiMapList;

            // 搜索的关键词
            String primaryKeyword = KeywordConverter.toPrimaryForm(keyword);
            String alternateKeyword = KeywordConverter.toAlternateForm(keyword);

            // 记事
            jishiMapList.addAll(notesOnly ? dbUtils.searchDeletedJishis(keyword) : dbUtils.searchJishis(keyword));

            if (notesOnly) return jishiMapList;

            // 节日
            for (int i = 0; i < jieriList.size(); i++) {
                JieriJieqi jieriJieqi = jieriList.get(i);
                if (jieriJieqi.getName().contains(primaryKeyword) ||
                        jieriJieqi.getName().contains(alternateKeyword)) {
                    // The shared JieriJieqi objects are filled in place so the binder and click
                    // handler can treat them like notes; a later match just writes the same values
                    // again.
                    jieriJieqi.setContent(jieriJieqi.getName());
                    jieriJieqi.setStartTime(jieriJieqi.getTimestamp());
                    jieriJieqi.setType(CommonData.YueLiEnum.NoteType.JIERI.ordinal());
                    jishiMapList.add(jieriJieqi);
                }
            }
            return jishiMapList;
        }

        protected void showResults(List<JishiMap> jishiMaps) {
            super.onPostExecute(jishiMaps);
            // searching is cleared before the check below so the follow-up startSearch is not
            // refused.
            searching = false;
            if (jishiMaps.size() != 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter.setItems(jishiMaps);
            String current = searchEdit.getText().toString();
            // Catches edits dropped while this search ran: if the user typed 'a' and then 'ab',
            // the search for 'a' ends here, finds 'ab' in the field, and searches again. If the
            // field is now empty, startSearch returns and the old results stay shown.
            if (!current.equals(keyword)) {
                startSearch(current);
            }
        }

    }

    class LoadJieriTask extends AsyncTask<Void, Void, List<JieriJieqi>> {

        protected List<JieriJieqi> loadJieri(Void... voids) {
            return HolidayJieqiHelper.getUpcomingJieriJieqi(getActivity(), null);
        }

        @Override
        protected List<JieriJieqi> doInBackground(Void... voids) {
            return loadJieri(voids);
        }

        protected void deliverJieri(List<JieriJieqi> jieriJieqis) {
            super.onPostExecute(jieriJieqis);
            // Appended on the main thread; each activity instance runs this task once, from
            // onCreate.
            jieriList.addAll(jieriJieqis);
        }

        @Override
        protected void onPostExecute(List<JieriJieqi> jieriJieqis) {
            deliverJieri(jieriJieqis);
        }
    }

    class NoteSectionAdapter extends oms.mmc.adapter.StickyHeaderAdapter<JishiMap> {

        public NoteSectionAdapter(@NonNull List<JishiMap> items) {
            super(items);
        }

        /**
         * Maps notes to section 1, schedules to 2 and every other type, holidays and birthdays
         * included, to 3, matching the header text below.
         */
        @Override
        public long getSectionId(int position) {
            JishiMap map = (JishiMap) getItem(position);
            int type = map.getType();
            if (type == CommonData.YueLiEnum.NoteType.JISHI.ordinal()) {
                return 1;
            } else if (type == CommonData.YueLiEnum.NoteType.RICHENG.ordinal()) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public CharSequence getHeaderText(JishiMap map, int position) {
            int type = map.getType();
            if (type == CommonData.YueLiEnum.NoteType.JISHI.ordinal()) {
                return getString(R.string.alc_yueli_notes_tap_bianqian);
            } else if (type == CommonData.YueLiEnum.NoteType.RICHENG.ordinal()) {
                return getString(R.string.alc_yueli_notes_tap_richeng);
            } else {
                return getString(R.string.alc_yueli_notes_tap_jieri);
            }
        }
    }
}
