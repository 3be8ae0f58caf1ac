package com.velviria.almanac.base.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreEvent;
import com.velviria.almanac.base.view.recyclerview.loadmore.LoadMoreListener;

/**
 * Holds a RecyclerView (found among its children). When the list is scrolled to its last item and
 * more is available, the handler's onLoadMore runs once until loadMoreFinish or loadMoreError.
 * The footer shows the state and, after an error or with auto load off, loads on tap.
 */
public class LoadMoreRecyclerViewContainer extends FrameLayout {

    static final String TEXT_LOADING = "加载中…";
    static final String TEXT_MORE = "点击加载更多";
    static final String TEXT_NO_MORE = "没有更多了";
    static final String TEXT_ERROR = "加载失败，点击重试";

    private RecyclerView recyclerView;
    private WrapperAdapter<?> adapter;
    private LoadMoreListener handler;
    private TextView footer;
    private boolean autoLoadMore = true;
    private boolean hasMore = true;
    private boolean loading;
    private boolean error;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (autoLoadMore && isAtEnd(rv)) {
                requestMore();
            }
        }
    };

    public LoadMoreRecyclerViewContainer(Context context) {
        super(context);
    }

    public LoadMoreRecyclerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        updateFooter();
    }

    public void setLoadMoreHandler(LoadMoreListener handler) {
        this.handler = handler;
    }

    public void setRecyclerViewAdapter(WrapperAdapter<?> adapter) {
        this.adapter = adapter;
        RecyclerView list = findRecyclerView(this);
        if (list != recyclerView) {
            if (recyclerView != null) {
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView = list;
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
        if (footer != null) {
            adapter.setFooterView(footer);
        }
    }

    /** Adds the built-in footer (a state text) to the adapter. */
    public void useDefaultFooter() {
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            footer.setPadding(pad, pad, pad, pad);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMore();
                }
            });
            updateFooter();
        }
        if (adapter != null) {
            adapter.setFooterView(footer);
        }
    }

    /** Same as useDefaultFooter. */
    public void setupFooter() {
        useDefaultFooter();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /** Ends the running load; hasMore tells whether another page can be asked for. */
    public void loadMoreFinish(boolean hasMore) {
        loading = false;
        error = false;
        setHasMore(hasMore);
    }

    /** Ends the running load as failed; a tap on the footer tries again. */
    public void loadMoreError() {
        loading = false;
        error = true;
        updateFooter();
    }

    private void requestMore() {
        if (loading || !hasMore || handler == null) {
            return;
        }
        loading = true;
        error = false;
        updateFooter();
        handler.onLoadMore(new LoadMoreEvent(this));
    }

    private boolean isAtEnd(RecyclerView rv) {
        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        RecyclerView.Adapter<?> a = rv.getAdapter();
        if (!(lm instanceof LinearLayoutManager) || a == null || a.getItemCount() == 0) {
            return false;
        }
        return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= a.getItemCount() - 1;
    }

    private void updateFooter() {
        if (footer == null) {
            return;
        }
        if (loading) {
            footer.setText(TEXT_LOADING);
        } else if (error) {
            footer.setText(TEXT_ERROR);
        } else if (!hasMore) {
            footer.setText(TEXT_NO_MORE);
        } else {
            footer.setText(autoLoadMore ? TEXT_LOADING : TEXT_MORE);
        }
    }

    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
