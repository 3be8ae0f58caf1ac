/*
 * Gives list pages a RecyclerView inside a load-more container, with a progress spinner overlaid
 * at the centre, all built in code in onCreate. A MultiTypeAdapter over the shared items list is
 * wrapped once, and both the RecyclerView and the container use that wrapper. The container calls
 * onLoadMore(LoadMoreEvent), which just runs the subclass's loadData. Paging state is currentPage
 * and lastPage, which the subclass advances. One EmptyState instance can be appended to items as
 * an empty or error row; tapping the error row removes it and loads the same page again.
 */
package com.velviria.almanac.base.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velviria.almanac.base.view.recyclerview.LoadMoreRecyclerViewContainer;
import com.velviria.almanac.base.view.recyclerview.WrapperAdapter;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreEvent;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.adapter.MultiTypeAdapter;
import oms.mmc.binder.BaseItemBinder;
import oms.mmc.holder.BaseViewHolder2;

/**
 * onCreate builds the list (in code) and calls onLoadMore(adapter) for the subclass to register
 * its item binders, and createItemDecoration. Scrolling to the end calls loadData for the next
 * page; the subclass loads page currentPage, then advances currentPage, sets lastPage and calls
 * loadMoreContainer.setHasMore, or resetLoadMore on failure.
 */
public abstract class BaseRecyclerActivity extends AlcBaseActivity implements LoadMoreListener {

    /** Empty-state kind (first argument of showEmptyState*) of a failed load; 3 is "no data". */
    public static final int EMPTY_ERROR = 1;

    protected RecyclerView recyclerView;
    protected LoadMoreRecyclerViewContainer loadMoreContainer;
    /**
     * Backing list of the adapter: subclasses add rows here and then notify the adapter. A shown
     * empty-state row sits after them at the end.
     */
    protected final List<Object> items = new ArrayList<>();
    protected MultiTypeAdapter<Object> adapter;
    /** The empty-state row; it is in items only while shown. */
    protected final EmptyState emptyState = new EmptyState();
    /**
     * Both start at 1, so hasMoreData is false and the first page may load.
     */
    protected int currentPage = 1;
    protected int lastPage = 1;

    /**
     * Shown by showProgress and by a retry tap; hidden only by hideProgress.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        loadMoreContainer = new LoadMoreRecyclerViewContainer(this);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadMoreContainer.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(loadMoreContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Replaces the default container installed by super.onCreate with this list tree.
        setContentView(root);

        adapter = new MultiTypeAdapter<>(items);
        // Registered before the subclass's binders, so showEmptyState rows always have a binder.
        adapter.register(EmptyState.class, new EmptyStateBinder());
        // The subclass's hook for item binders. Java picks this overload by argument type; it is
        // not the LoadMoreListener onLoadMore(LoadMoreEvent) below.
        onLoadMore(adapter);
        // The same wrapper goes to the RecyclerView and to the container, so both work on one
        // adapter.
        WrapperAdapter<Object> wrapper = new WrapperAdapter<>(adapter);
        recyclerView.setAdapter(wrapper);
        loadMoreContainer.setRecyclerViewAdapter(wrapper);
        loadMoreContainer.useDefaultFooter();
        // This class implements LoadMoreListener, so the container's requests come back to
        // onLoadMore(LoadMoreEvent).
        loadMoreContainer.setLoadMoreHandler(this);
        RecyclerView.ItemDecoration decoration = createItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
    }

    /** Registers the item binders of the list. */
    protected abstract void onLoadMore(MultiTypeAdapter<Object> adapter);

    /** Loads page currentPage. */
    protected abstract void loadData();

    /** The list's divider, or null for none. */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void onLoadMore(LoadMoreEvent event) {
        // The event is ignored; currentPage alone decides which page loads.
        loadData();
    }

    /** True when the last page has been loaded (currentPage is past lastPage), so no load should start. */
    protected boolean hasMoreData() {
        // For example, after page 2 of 2 loads and currentPage advances to 3, 3 > 2 gives true.
        return currentPage > lastPage;
    }

    /** Lets the next scroll to the end ask for the same page again after a failed load. */
    protected void resetLoadMore() {
        loadMoreContainer.loadMoreError();
    }

    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /** Hides the progress spinner. */
    protected void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    protected void showEmptyStateText(int type, String text) {
        emptyState.type = type;
        emptyState.text = text;
        // There is one shared instance and no equals override, so contains compares identity and
        // the row is added at most once. Repeated calls only update its type and text.
        if (!items.contains(emptyState)) {
            items.add(emptyState);
        }
        // Stops further load-more requests while the empty row is shown.
        loadMoreContainer.setHasMore(false);
        adapter.notifyDataSetChanged();
    }

    protected void showEmptyStateRes(int type, int textRes) {
        showEmptyStateText(type, getString(textRes));
    }

    /**
     * showEmptyStateText changes these fields in place; the row shows the new text when it is next
     * bound.
     */
    public static class EmptyState {
        public int type;
        public String text;
    }

    private static class EmptyStateHolder extends BaseViewHolder2<EmptyState> {

        EmptyStateHolder(TextView view) {
            super(view);
        }

        /**
         * itemView is always the TextView created by EmptyStateBinder, so the cast holds.
         */
        @Override
        public void bindData(EmptyState data) {
            ((TextView) itemView).setText(data.text);
        }
    }

    /** Shows the empty state as a centred text; a tap on a failed-load row loads the page again. */
    private class EmptyStateBinder extends BaseItemBinder<EmptyState, EmptyStateHolder> {

        @Override
        public EmptyStateHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            // 48 dp of padding on every side; for example, density 3.0 gives 144 px.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    parent.getResources().getDisplayMetrics());
            text.setPadding(pad, pad, pad, pad);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new EmptyStateHolder(text);
        }

        @Override
        public void bindViewHolder(EmptyStateHolder holder, final EmptyState item, int position) {
            holder.setData(item);
            // The listener is set or cleared on every bind because holders are recycled; only type
            // EMPTY_ERROR gets one.
            holder.itemView.setOnClickListener(item.type == EMPTY_ERROR ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row and refreshes, then shows the spinner and calls loadData,
                    // which asks for page currentPage again.
                    items.remove(emptyState);
                    adapter.notifyDataSetChanged();
                    showProgress();
                    loadData();
                }
            } : null);
        }
    }
}
