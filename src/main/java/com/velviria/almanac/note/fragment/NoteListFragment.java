/*
 * Shows completed schedule notes read from the local database, grouped under year-month headers by
 * start time, with no paging or refresh control. Every load runs through LoadTask. The query runs
 * on a background thread, and the result replaces the whole adapter list on the main thread. The
 * first load starts in onViewCreated, and any schedule-type SelectionTag event starts a new one.
 * Rows use the item layout of the calendar page, but this list has no history row, so every
 * position is a real note.
 */
package com.velviria.almanac.note.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.SelectionTag;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.util.date.DateUtils;
import oms.mmc.adapter.StickyHeaderAdapter;
import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <h2>本地日程记事列表页面</h2>
 */
public class NoteListFragment extends com.velviria.almanac.note.editor.NoteListFragment<JishiMap, JishiMap> {
    /**
     * Holds the full result of the latest LoadTask and is refilled on each load.
     */
    private ListAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.alc_fragment_note_recyclerview, null);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Built before the base setup runs, so getAdapter() is already non-null from then on.
        adapter = new ListAdapter(new ArrayList<JishiMap>());
        adapter.register(JishiMap.class, new ListItemBinder());

        super.onViewCreated(view, savedInstanceState);

        new LoadTask().execute();
    }

    @Override
    public void onEventMainThread(SelectionTag tag) {
        if (tag.type == CommonData.YueLiEnum.NoteType.RICHENG.ordinal()) {
            // Any schedule-type event reads the whole history again instead of patching single
            // rows.
            new LoadTask().execute();
        }
    }

    @Override
    public boolean hasNotes() {
        return false;
    }

    @Override
    public StickyHeaderAdapter<JishiMap> getAdapter() {
        return adapter;
    }

    @Override
    public void onItemClick(View view, JishiMap item, int position) {
        boolean isBirth = item.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal();
        NoteNavigator.openRichengDetail(getActivity(), item, item.getAlertTime(), false, isBirth);
    }

    @Override
    public void onItemLongClick(View view, JishiMap item, int position) {
        showEditPopup(view, position, true);
    }

    /**
     * Opens the same detail page as a click, with the edit flag false, then closes the long-press
     * popup.
     */
    @Override
    public void editNote(int position) {
        JishiMap map = adapter.getItem(position);
        boolean isBirth = map.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal();
        NoteNavigator.openRichengDetail(getActivity(), map, map.getAlertTime(), false, isBirth);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void deleteNote(int position) {
        JishiMap item = adapter.getItem(position);
        // Removes the note from both local stores by CId before dropping its row; this page
        // manages no empty view.
        JishiDBUtils.getInstance(getActivity()).deleteJishi(item.getCId());
        NoteSyncDao.getInstance(getActivity()).deleteMap(item);
        adapter.removeItemAt(position);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private class ListAdapter extends StickyHeaderAdapter<JishiMap> {

        public ListAdapter(@NonNull List<JishiMap> items) {
            super(items);
        }

        @Override
        public long getHeaderId(int position) {
            // startTime is a long, so converting seconds to milliseconds cannot overflow int.
            JishiMap map = getItem(position);
            long startTime = map.getStartTime();
            Calendar cal = Calendar.getInstance();
            // Calendar months start at 0, so the key is year*100 + month + 1. March gives year*100
            // + 3, so each month of each year has its own key.
            cal.setTimeInMillis(startTime * 1000);
            // 按年月分组
            return cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) + 1;
        }

        @Override
        public CharSequence getHeaderText(JishiMap item, int position) {
            // The header text also comes from start time, matching the grouping key, while each
            // row's date line shows its alert time.
            long startTime = item.getStartTime();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startTime * 1000);
            return DateUtils.formatYearMonth(getActivity(), cal);
        }
    }

    class ItemViewHolder extends BaseViewHolder2<JishiMap> {
        TextView dateView;

        ImageView pointView;

        TextView contentView;

        TextView todayView;


        public ItemViewHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.alc_note_richeng_content_tv);
            dateView = (TextView) view.findViewById(R.id.alc_note_richeng_date_tv);
            pointView = (ImageView) view.findViewById(R.id.alc_note_richeng_repoint_img);
            todayView = (TextView) view.findViewById(R.id.alc_note_richeng_today_tv);
        }

        /**
         * Always uses the gray point and hides the today label, so no row in this list is
         * highlighted for the current day.
         */
        @Override
        public void bindData(JishiMap data) {
            JishiMap item = data;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(item.getAlertTime() * 1000L);
            dateView.setText(DateUtils.formatDateWithWeek(getActivity(), calendar));
            contentView.setText(item.getContent());
            todayView.setVisibility(View.INVISIBLE);
            pointView.setImageResource(R.drawable.alc_note_gray_point);
        }
    }

    /**
     * Runs the history query off the main thread and applies the result on the main thread in
     * onPostExecute.
     */
    private class LoadTask extends AsyncTask<Void, Void, List<JishiMap>> {

        @Override
        protected List<JishiMap> doInBackground(Void... params) {
            return loadItems(params);
        }

        @Override
        protected void onPostExecute(List<JishiMap> list) {
            showItems(list);
        }

        protected List<JishiMap> loadItems(Void... params) {
            return JishiDBUtils.getInstance(getActivity()).getCompletedRichengHistory();
        }

        protected void showItems(List<JishiMap> list) {
            super.onPostExecute(list);
            // Replaces the list instead of appending to it, so each load shows exactly the latest
            // query result.
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    private class ListItemBinder extends ItemBinder {
        @Override
        protected void onBindItem(BaseViewHolder2 holder, Object item, int position) {
            bindItem((ItemViewHolder) holder, (JishiMap) item, position);
        }

        @Override
        protected BaseViewHolder2 newHolder(View view) {
            return createHolder(view);
        }

        /**
         * Uses the same item layout as the calendar page, which also contains the history entry
         * view.
         */
        ListItemBinder() {
            super(R.layout.alc_item_note_richeng, NoteListFragment.this, NoteListFragment.this);
        }

        protected ItemViewHolder createHolder(View view) {
            return new ItemViewHolder(view);
        }

        /**
         * Sets all three views every time, because the shared layout also holds the history entry,
         * which must stay hidden here.
         */
        protected void bindItem(ItemViewHolder holder, JishiMap item, int position) {
            super.onBindItem(holder, item, position);
            holder.itemView.findViewById(R.id.alc_note_richeng_content_left).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.alc_note_richeng_content_right).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.alc_note_richeng_histroy).setVisibility(View.GONE);
        }
    }
}
