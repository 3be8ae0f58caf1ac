/*
 * Shows the schedule notes fetched through NoteSyncApiManager in a list grouped under month
 * headers, with pull-to-refresh and automatic load-more. The adapter's list always ends with an
 * empty JishiMap that has no CId, and that last row is drawn and handled as the entry to the
 * history page. Because of this, every position check compares against getItemCount() - 1 and
 * every load appends the row again. The first load and refresh request "/note/last/" and replace
 * the list, while load-more requests "/note/prev/" and appends to it. The loading flag lets only
 * one request run at a time. SelectionTag events for the schedule type patch the list in place or
 * trigger a reload.
 */
package com.velviria.almanac.note.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.base.view.SubscribeRecyclerView;
import com.velviria.almanac.base.view.recyclerview.LoadMoreRecyclerViewContainer;
import com.velviria.almanac.base.view.recyclerview.LoadMoreWrapperAdapter;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreEvent;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreListener;
import com.velviria.almanac.base.view.recyclerview.refresh.DefaultChildScrollChecker;
import com.velviria.almanac.base.view.recyclerview.refresh.RefreshLayout;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.SelectionTag;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.api.NoteSyncApiManager;
import com.velviria.almanac.note.bean.JishiResultList;
import com.velviria.almanac.note.db.NoteSyncDao;
import com.velviria.almanac.note.editor.NoteBaseFragment;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.base.http.HttpCallback;
import oms.mmc.adapter.StickyHeaderAdapter;
import oms.mmc.binder.ItemBinder;
import oms.mmc.holder.BaseViewHolder2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <h2>日程记事页面</h2>
 */
public class NoteCalendarFragment extends NoteBaseFragment<JishiMap, JishiMap> implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {

    /**
     * Pull-to-refresh container whose spinner is stopped in onFinish of every request.
     */
    private RefreshLayout refreshLayout;

    private SubscribeRecyclerView recyclerView;

    /**
     * Drives auto load-more with this fragment as handler, and is told after each successful load
     * whether more pages exist.
     */
    private LoadMoreRecyclerViewContainer loadMoreContainer;

    private LoadMoreWrapperAdapter wrappedAdapter;

    private View emptyView;

    private ImageView emptyIcon;

    /**
     * Holds the notes plus the trailing history row; loadData reads create times from it to build
     * the next request cursor.
     */
    private DayAdapter adapter;

    /**
     * Captured once in onCreate and compared with each row's alert day to mark today, so it does
     * not advance while the fragment lives.
     */
    private Calendar today;
    /**
     * Set while a sync request is in flight; loadData returns at once while it is true, and the
     * callback's onFinish clears it.
     */
    private boolean loading;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.alc_fragment_note_richeng, null);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        today = Calendar.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter and its binder are built before the base setup runs, so getAdapter() already
        // returns a ready adapter from that point on.
        adapter = new DayAdapter(new ArrayList<JishiMap>());
        adapter.register(JishiMap.class, new DayItemBinder());

        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.alc_note_empty_view);
        recyclerView = (SubscribeRecyclerView) view.findViewById(R.id.alc_note_recycleview);
        loadMoreContainer = (LoadMoreRecyclerViewContainer) view.findViewById(R.id.alc_note_richeng_load_more);
        emptyIcon = (ImageView) emptyView.findViewById(R.id.alc_note_empty_icon_img);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.alc_note_richeng_refresh);
        refreshLayout.setColorSchemeResources(R.color.alc_hl_color_red_first, R.color.alc_base_acb_background, R.color.alc_wdt_config_save, R.color.alc_hl_color_pink_first);
        refreshLayout.setOnRefreshListener(this);

        wrappedAdapter = new LoadMoreWrapperAdapter(adapter);
        loadMoreContainer.setRecyclerViewAdapter(wrappedAdapter);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(getAdapter());

        emptyIcon.setImageResource(R.drawable.alc_note_empty_richeng_icon);
        // Visible until a load finishes; updateEmptyView hides it once the adapter holds any row.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(this);

        refreshLayout.setScrollChecker(new DefaultChildScrollChecker(), recyclerView);

        // The first load fetches the newest page and replaces the list.
        loadData(false, "/note/last/");
    }

    /**
     * Value 0 inserts tag.extra at the top, 1 removes the row with the same CId, 2 swaps tag.extra
     * in for the row with the same CId, and any other value reloads the newest page. Events of
     * other note types are ignored.
     */
    @Override
    public void onEventMainThread(SelectionTag tag) {
        if (tag.type == CommonData.YueLiEnum.NoteType.RICHENG.ordinal()) {
            if (tag.value == 0) {
                adapter.addItem(0, (JishiMap) tag.extra);
            } else if (tag.value == 1) {
                for (JishiMap map : adapter.getItems()) {
                    if (map.getCId().equals(((JishiMap) tag.extra).getCId())) {
                        // Leaves the loop right after removing, because going on with a for-each
                        // over a list that was just changed would break the iteration.
                        adapter.removeItem(map);
                        break;
                    }
                }
            } else if (tag.value == 2) {
                for (int index = 0; index < adapter.getItems().size(); index++) {
                    if (adapter.getItems().get(index).getCId().equals(((JishiMap) tag.extra).getCId())) {
                        // The list from getItems() is changed directly rather than through an
                        // adapter method, so the next line must notify the adapter to redraw.
                        adapter.getItems().set(index, (JishiMap) tag.extra);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                loadData(false, "/note/last/");
            }
            // Runs after every branch; for the reload branch it sees the list before the request
            // returns, and onFinish runs it again afterwards.
            updateEmptyView();
        }
    }

    public StickyHeaderAdapter<JishiMap> getAdapter() {
        return adapter;
    }

    /**
     * Rows other than the history row open the note's detail with its alert time and the edit flag
     * false; isBirth is true when the note type matches BIRTH.
     */
    @Override
    public void onItemClick(View view, JishiMap item, int position) {
        // 最后一项是“历史”入口
        if (position == adapter.getItemCount() - 1) {
            NoteNavigator.openRichengHistory(getActivity());
        } else {
            boolean isBirth = item.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal();
            NoteNavigator.openRichengDetail(getActivity(), item, item.getAlertTime(), false, isBirth);
        }
    }

    @Override
    public void onItemLongClick(View view, JishiMap item, int position) {
        // No edit popup for the history row, since no note stands behind it.
        if (position == adapter.getItemCount() - 1) return;
        showEditPopup(view, position, true);
    }

    /**
     * Opens the same detail page as a click but with the edit flag true, then closes the popup
     * opened by the long click.
     */
    @Override
    public void editNote(int position) {
        JishiMap map = adapter.getItem(position);
        boolean isBirth = map.getType() == CommonData.YueLiEnum.NoteType.BIRTH.ordinal();
        NoteNavigator.openRichengDetail(getActivity(), map, map.getAlertTime(), true, isBirth);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void deleteNote(int position) {
        JishiMap item = adapter.getItem(position);
        // Deletes the note by CId from the local store and from the sync table before dropping its
        // row, then checks again whether the list is empty.
        JishiDBUtils.getInstance(getActivity()).deleteJishi(item.getCId());
        NoteSyncDao.getInstance(getActivity()).deleteMap(item);
        adapter.removeItemAt(position);
        updateEmptyView();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Counts the history row too, so after any load that fills the list, the empty view stays
     * hidden.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        loadData(false, "/note/last/");
    }

    /**
     * Load-more always asks for older notes and appends them.
     */
    @Override
    public void onLoadMore(LoadMoreEvent loadMoreEvent) {
        loadData(true, "/note/prev/");
    }

    /**
     * Builds the cursor from create times already shown. With at least two rows (one note plus the
     * history row), a refresh sends the first row's create time and a load-more sends the create
     * time of the row just before the history row; otherwise Integer.MAX_VALUE is sent. For rows
     * [A 1700, B 1600, history], a load-more sends 1600 and a refresh sends 1700.
     */
    private void loadData(final boolean isPrev, String url) {
        if (loading) return;
        loading = true;
        int lastUpdateTime = Integer.MAX_VALUE;
        if (adapter.getItems().size() >= 2) {
            if (isPrev) {
                // size - 2 skips the trailing history row to reach the oldest listed note.
                lastUpdateTime = (int) adapter.getItems().get(adapter.getItems().size() - 2).getCreateTime();
            } else {
                lastUpdateTime = (int) adapter.getItems().get(0).getCreateTime();
            }
        }
        NoteSyncApiManager.getInstance().sync(getActivity(), new HttpCallback<JishiResultList>() {
            @Override
            public void onSuccess(JishiResultList result) {
                if (isPrev) {
                    List<JishiMap> items = adapter.getItems();
                    // 去掉末尾作为“历史”入口的空记录
                    if (items.size() > 0 && TextUtils.isEmpty(items.get(items.size() - 1).getCId())) {
                        items.remove(items.size() - 1);
                    }
                    // If the first fetched note has the same create time as the last note already
                    // listed, it is treated as already shown and dropped, so a page starting at
                    // the cursor does not repeat it.
                    if (result.getList().size() > 0) {
                        JishiMap newMap = result.getList().get(0);
                        int size = items.size();
                        if (size > 0) {
                            JishiMap map = items.get(items.size() - 1);
                            if (map.getCreateTime() == newMap.getCreateTime()) {
                                result.getList().remove(newMap);
                            }
                        }
                    }
                    // The history row is appended again so it stays the last item after the new
                    // page.
                    result.getList().add(new JishiMap());
                    adapter.addItems(result.getList());
                } else {
                    result.getList().add(new JishiMap());
                    // Refresh replaces every row, the old history row included, with the newest
                    // page plus a new history row.
                    adapter.setItems(result.getList());
                }
                // Tells the container whether further pages can be requested.
                loadMoreContainer.loadMoreFinish(result.getHasMore());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Resets the guard, stops the spinner and updates the empty view once the request
                // ends.
                loading = false;
                refreshLayout.setRefreshing(false);
                updateEmptyView();
            }
        }, url, CommonData.YueLiEnum.NoteType.RICHENG, lastUpdateTime, this.getClass().getSimpleName());
    }

    /**
     * Groups rows under month headers by alert time and keeps the history row apart.
     */
    private class DayAdapter extends StickyHeaderAdapter<JishiMap> {

        DayAdapter(@NonNull List<JishiMap> items) {
            super(items);
        }

        @Override
        public long getHeaderId(int position) {
            // The history row gets id -1, so it never shares a header with the last month group.
            if (position == getItemCount() - 1) return -1;
            JishiMap map = getItem(position);
            long mapTime = map.getAlertTime() * 1000L;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mapTime);
            // Day 0 rolls back to the last day of the previous month, so every alert time within
            // one month yields the same instant. For example, any day in March maps to the last
            // day of February at 00:00:00. Milliseconds are already zero because the time was
            // built from whole seconds.
            cal.set(Calendar.DAY_OF_MONTH, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            long l = cal.getTimeInMillis();
            // Converted back to seconds, the same unit as the stored alert times.
            return l / 1000;
        }

        @Override
        public CharSequence getHeaderText(JishiMap item, int position) {
            // The history row gets empty header text.
            if (position == getItemCount() - 1) return "";
            long timeInMs = item.getAlertTime() * 1000L;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeInMs);
            return DateUtils.formatYearMonth(getActivity(), cal);
        }
    }

    /**
     * Binds every row with the shared note item layout and switches that layout between note
     * content and the history entry by position.
     */
    private class DayItemBinder extends ItemBinder {
        @Override
        protected void onBindItem(BaseViewHolder2 holder, Object item, int position) {
            bindItem((DayViewHolder) holder, (JishiMap) item, position);
        }

        @Override
        protected BaseViewHolder2 newHolder(View view) {
            return createHolder(view);
        }

        @Override
        protected boolean shouldBindItem(BaseViewHolder2 holder, Object item, int position) {
            return isSelectable((DayViewHolder) holder, (JishiMap) item, position);
        }

        DayItemBinder() {
            super(R.layout.alc_item_note_richeng, NoteCalendarFragment.this, NoteCalendarFragment.this);
        }

        protected DayViewHolder createHolder(View view) {
            return new DayViewHolder(view);
        }

        protected void bindItem(DayViewHolder holder, JishiMap item, int position) {
            super.onBindItem(holder, item, position);
            // Both branches set all three views, because a recycled holder may still be in the
            // other state.
            if (position == adapter.getItemCount() - 1) {
                holder.itemView.findViewById(R.id.alc_note_richeng_content_left).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.alc_note_richeng_content_right).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.alc_note_richeng_histroy).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.alc_note_richeng_content_left).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.alc_note_richeng_content_right).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.alc_note_richeng_histroy).setVisibility(View.GONE);
            }
        }

        protected boolean isSelectable(DayViewHolder holder, JishiMap item, int position) {
            // Always false for the history row; every other row defers to the base check.
            if (position == adapter.getItemCount() - 1) {
                return false;
            }
            return super.shouldBindItem(holder, item, position);
        }
    }

    class DayViewHolder extends BaseViewHolder2<JishiMap> {
        TextView dateView;

        ImageView pointView;

        TextView contentView;

        TextView todayView;


        DayViewHolder(View view) {
            super(view);
            contentView = (TextView) view.findViewById(R.id.alc_note_richeng_content_tv);
            dateView = (TextView) view.findViewById(R.id.alc_note_richeng_date_tv);
            pointView = (ImageView) view.findViewById(R.id.alc_note_richeng_repoint_img);
            todayView = (TextView) view.findViewById(R.id.alc_note_richeng_today_tv);
        }

        @Override
        public void bindData(JishiMap data) {
            JishiMap item = data;
            Calendar calendar = Calendar.getInstance();
            // Alert times are stored in seconds, so the value is multiplied by 1000L in long
            // arithmetic.
            calendar.setTimeInMillis(item.getAlertTime() * 1000L);
            dateView.setText(DateUtils.formatDateWithWeek(getActivity(), calendar));
            contentView.setText(item.getContent());
            // A note on the same day as today gets the red point and the today label; otherwise
            // INVISIBLE, not GONE, keeps the label's space in the layout.
            if (DateUtils.isSameDay(today, calendar)) {
                pointView.setImageResource(R.drawable.alc_note_red_point);
                todayView.setVisibility(View.VISIBLE);
            } else {
                todayView.setVisibility(View.INVISIBLE);
                pointView.setImageResource(R.drawable.alc_note_gray_point);
            }
        }
    }
}
