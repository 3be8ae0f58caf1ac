/*
 * Shows upcoming holidays and solar terms in a list with one sticky header per month, and opens a
 * detail screen when an item is tapped. onViewCreated builds the adapter and registers
 * JieriItemBinder, then LoadJieriTask fetches the list from HolidayJieqiHelper off the main thread
 * and hands it to the adapter. Each row is bound by JieriViewHolder, which marks today's entries
 * and otherwise shows how many days remain, styled through buildDaysText. JieriJieqi timestamps
 * are treated as seconds throughout.
 */
package com.velviria.almanac.note.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.editor.NoteListFragment;
import com.velviria.almanac.note.util.HolidayJieqiHelper;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;
import oms.mmc.adapter.StickyHeaderAdapter;
import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JieriNoteListFragment extends NoteListFragment<JieriJieqi, JieriJieqi> {

    private JieriAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_note_recyclerview, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter and binder are set up before super.onViewCreated, so getAdapter() already
        // returns them while the base class runs. The adapter stays empty until the load task
        // finishes.
        adapter = new JieriAdapter(new ArrayList<JieriJieqi>());
        adapter.register(JieriJieqi.class, new JieriItemBinder());
        super.onViewCreated(view, savedInstanceState);
        // Loading runs in the background; the result reaches the adapter only in onPostExecute, on
        // the main thread.
        new LoadJieriTask().execute();
    }

    @Override
    public StickyHeaderAdapter<JieriJieqi> getAdapter() {
        return adapter;
    }

    @Override
    public boolean hasNotes() {
        return false ;
    }

    @Override
    public void onItemClick(View v, JieriJieqi entity, int position) {
        // The item is looked up in the adapter by position instead of using the entity argument.
        JieriJieqi entity1 = adapter.getItem(position);
        NoteNavigator.openJieriDetail(getActivity(), entity1);
    }

    @Override
    public void editNote(int position) {

    }

    @Override
    public void deleteNote(int position) {

    }

    @Override
    public void onItemLongClick(View v, JieriJieqi entity, int position) {

    }

    /**
     * Creates a JieriViewHolder for each alc_item_note_jieri row; the fragment is passed twice to
     * the ItemBinder constructor.
     */
    private class JieriItemBinder extends ItemBinder {

        @Override
        protected BaseViewHolder2 newHolder(View v) {
            return createHolder(v);
        }

        JieriItemBinder() {
            super(R.layout.alc_item_note_jieri, JieriNoteListFragment.this, JieriNoteListFragment.this);
        }

        protected JieriViewHolder createHolder(View view) {
            return new JieriViewHolder(view);
        }
    }

    class JieriViewHolder extends BaseViewHolder2<JieriJieqi> {
        TextView titleTv, dateTv, todayTv, offsetTv;
        ImageView pointImg;

        JieriViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.alc_note_jieri_content_tv);
            dateTv = (TextView) itemView.findViewById(R.id.alc_note_jieri_date_tv);
            pointImg = (ImageView) itemView.findViewById(R.id.alc_note_jieri_repoint_img);
            todayTv = (TextView) itemView.findViewById(R.id.alc_note_jieri_today_tv);
            offsetTv = (TextView) itemView.findViewById(R.id.alc_note_jieri_offsetday_tv);
        }

        @Override
        public void bindData(JieriJieqi entity) {
            // Timestamps are in seconds, so they are scaled to milliseconds before being compared
            // with the current day.
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(entity.getTimestamp() * 1000);
            boolean today = DateUtils.isSameDay(System.currentTimeMillis(), day.getTimeInMillis());
            titleTv.setText(entity.getName());
            dateTv.setText(DateUtils.formatDetailed(getActivity(), day, false));
            // Today's entries show the today label and a red point, and hide the day count; other
            // entries show a gray point and the count.
            if (today) {
                todayTv.setVisibility(View.VISIBLE);
                offsetTv.setVisibility(View.GONE);
                pointImg.setImageResource(R.drawable.alc_note_red_point);
            } else {
                todayTv.setVisibility(View.GONE);
                offsetTv.setVisibility(View.VISIBLE);
                pointImg.setImageResource(R.drawable.alc_note_gray_point);
                // 偏移时间
                long diffDay = DateUtils.getDaysUntil(day.getTimeInMillis());
                // When getDaysUntil returns 0 for a day that is not today, the tomorrow string is
                // shown at 20 sp in the list text color instead of a number.
                if (diffDay == 0) {
                    offsetTv.setTextColor(ResourceUtils.getColorValue(R.color.alc_note_list_item_text_color));
                    offsetTv.setTextSize(20);
                    offsetTv.setText(ResourceUtils.getString(R.string.alc_weth_detail_tomorrow));
                } else {
                    offsetTv.setTextColor(ResourceUtils.getColorValue(R.color.alc_hl_color_gray_second));
                    offsetTv.setTextSize(16);
                    int daysFontColor = ResourceUtils.getColorValue(R.color.alc_note_list_item_text_color);
                    // Any other count goes through buildDaysText: the digits get the list text
                    // color at 25 dp, and the rest of the text stays gray at 16 sp.
                    offsetTv.setText(buildDaysText(String.valueOf(diffDay), daysFontColor, 25));
                }
            }
        }
    }

    /**
     * 构建带颜色和字号的天数文本
     */
    public static SpannableString buildDaysText(String day, int color, int sp) {
        // Styles the day digits inside the formatted days string. The span runs over [0,
        // day.length()) unless the second entry of alc_jiri_type is non-empty, in which case it
        // starts at index 3; for day "12" that gives [3, 5). The size is applied in dp because the
        // span's dip flag is true.
        String text = ResourceUtils.getFormattedString(R.string.alc_yueli_jieri_days, day);
        String jiriType = ResourceUtils.getStringArray(R.array.alc_jiri_type)[1];
        int start = 0;
        int end = day.length();
        if (!TextUtils.isEmpty(jiriType)) {
            start = 3;
            end = 3 + day.length();
        }
        // 定型文本
        SpannableString ss = new SpannableString(text);
        // 设置字体颜色
        ForegroundColorSpan foreground = new ForegroundColorSpan(color);
        ss.setSpan(foreground, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(sp, true);
        ss.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Fetches the upcoming list, passing null as the second argument, on a background thread, then
     * replaces the adapter's items with it.
     */
    private class LoadJieriTask extends AsyncTask<Void, Void, List<JieriJieqi>> {
        @Override
        protected List<JieriJieqi> doInBackground(Void... voids) {
            List<JieriJieqi> list = HolidayJieqiHelper.getUpcomingJieriJieqi(getActivity(), null);
            return list ;
        }

        @Override
        protected void onPostExecute(List<JieriJieqi> list) {
            super.onPostExecute(list);
            adapter.setItems(list);
        }
    }

    private class JieriAdapter extends StickyHeaderAdapter<JieriJieqi> {

        public JieriAdapter(@NonNull List<JieriJieqi> list) {
            super(list);
        }

        @Override
        public long getHeaderId(int position) {
            // Maps an item to the start of its month in seconds by moving its date to day 1 at
            // 00:00:00.000. Entries on the 3rd and the 28th of the same month therefore get the
            // same id and share one header.
            JieriJieqi friend = getItem(position);
            long timestamp = friend.getTimestamp();

            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(timestamp * 1000);
            day.set(Calendar.DAY_OF_MONTH, 1);
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            return day.getTimeInMillis() / 1000;
        }

        @Override
        public String getHeaderText(JieriJieqi jieqi, int originalPosition) {
            // Calendar.MONTH is zero-based, so 1 is added before the year and month are formatted
            // into the header string.
            long timestamp = jieqi.getTimestamp();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(timestamp * 1000);
            int year = day.get(Calendar.YEAR);
            int month = day.get(Calendar.MONTH) + 1;
            return getString(R.string.alc_widget_calendar_date, year, month);
        }
    }
}
