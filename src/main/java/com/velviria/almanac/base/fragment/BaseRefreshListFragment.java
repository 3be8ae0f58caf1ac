/*
 * List fragment with pull-to-refresh and paged loading: the layout holds a RefreshLayout, the
 * list, an empty view and an error view, and the footer from createFooterView doubles as the
 * load-more indicator. When scrolling stops with that footer as the last visible row,
 * onScrollStateChanged sets the loading flag and calls the subclass's onLoadMore with the current
 * page. The subclass reports back through onRefreshCompleted, which stores the page numbers, hides
 * or shows the footer, clears the flag and ends the refresh spinner. Tapping the error view calls
 * onRefresh.
 */
package com.velviria.almanac.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.view.recyclerview.refresh.DefaultChildScrollChecker;
import com.velviria.almanac.base.view.recyclerview.refresh.RefreshLayout;
import com.velviria.core.log.AppLogger;

/**
 * 方便处理下拉刷新、加载更多的列表Fragment<br>
 * 底部会添加一个加载更多的footer。<br>
 * 子类继承BaseRefreshListFragment，并且实现【onLoadMore】方法即可，页码从【1】开始<br>
 */
public abstract class BaseRefreshListFragment<T> extends BaseListFragment<T> implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AbsListView.OnScrollListener{

    public RefreshLayout refreshLayout;
    private View loadMoreView;
    private View emptyView; // 空界面
    private View errorView; // 错误界面

    /**
     * Pages are counted from 1; currentPage equals totalPage at the start, and the footer is also
     * hidden in onActivityCreated, so nothing loads until onRefreshCompleted reports more pages.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private boolean loading = false;
    private boolean loadMoreEnabled = true;

    /**
     * 加载完成
     *
     * @param currentPage 当前页
     * @param totalPage   总页
     */
    protected void onRefreshCompleted(int currentPage, int totalPage) {
        Log.i("MainLog", "onRefreshCompleted" + refreshLayout.isRefreshing());
        this.currentPage = currentPage;
        this.totalPage = totalPage;
        // Example: (2, 5) shows the footer and re-enables loading; (5, 5) hides it and disables
        // load-more.
        setFooterHidden(currentPage == totalPage); // 只有等于总页数才隐藏loadMoreView
        setLoading(false);           // 设置是否在加载的状态
        // The spinner is stopped after 200 ms through the layout's message queue, not at once.
        setRefreshingDelayed(false, 200);
        Log.i("MainLog", "onRefreshCompleted end" + refreshLayout.isRefreshing());
    }


    /**
     * 设置当前空界面的可视性
     *
     * @param visible 可视性
     */
    protected void setEmptyViewVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Returns early when nothing changes, so the list is left as is; emptyView is assigned in
        // onViewCreated and must exist before this is called.
        if (emptyView.getVisibility() == visibility) { // 状态相同
            return;
        }
        emptyView.setVisibility(visibility);
        getListView().setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !loading && loadMoreEnabled) {
            try {
                // getPositionForView gives the footer's adapter position, counting headers, and
                // the two match only when the footer is the last visible row. Setting loading
                // before onLoadMore blocks repeat calls on later idle events until
                // setLoading(false) or onRefreshCompleted clears it.
                if (view.getLastVisiblePosition() == view.getPositionForView(loadMoreView)) {
                    AppLogger.print("ptr", "footer view visible, now load more mDatas");
                    loading = true; // 设置状态
                    onLoadMore(view, currentPage);
                }

            } catch (Exception e) {
                // 防止造成崩溃
            }
        }
    }

    /**
     * 加载更多<br>
     * 当listview滑动到底部、加载更多的footer可见时，将自动执行
     * 例如：
     * <pre>
     * &#64;Override
     * protected void onLoadMore(AbsListView view, int currentPage) {
     *      if (currentPage < 3) {
     *          loadmore...;
     *      } else {
     *          onRefreshCompleted(3, 3);
     *      }
     * }
     * </pre>
     * 当currentPage[传回来的]小于3的时候，需要加载更多，当currentPage等于3的时候，就不在加载更多了
     */
    protected abstract void onLoadMore(AbsListView view, int currentPage);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void bindItemView(View v, T obj) {
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_base_listview_ptr, null);
    }

    @Override
    protected View createFooterView(ListView listView, LayoutInflater inflater) {
        // Called from BaseListFragment.onViewCreated, so loadMoreView is set during
        // super.onViewCreated below, before onActivityCreated hides it.
        loadMoreView = inflater.inflate(R.layout.alc_base_listview_footer_more, null);
        return loadMoreView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.alc_base_swipelayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.oms_mmc_red));

        emptyView = view.findViewById(R.id.alc_base_emptyview);
        errorView = view.findViewById(R.id.alc_base_errorview);
        errorView.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Load-more starts disabled; only a call to onRefreshCompleted with currentPage different
        // from totalPage turns it on.
        setFooterHidden(true); // 开始隐藏

        getListView().setOnScrollListener(this);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setScrollChecker(new DefaultChildScrollChecker(), getListView());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.alc_base_errorview) {
            onRefresh();
        }
    }

    /**
     * 延迟设置刷新状态
     *
     * @param refresh 刷新
     * @param delay   延迟时间
     */
    protected void setRefreshingDelayed(final boolean refresh, long delay) {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refresh);
                Log.i("MainLog", "setRefreshing--" + refreshLayout.isRefreshing());
            }
        }, delay);
    }

    /**
     * 设置当前模式是不是在加载中
     *
     * @param isLoading 是否在加载中
     */
    protected void setLoading(boolean isLoading) {
        this.loading = isLoading;
    }

    /**
     * 设置底部隐藏
     *
     * @param isHidden 当前是否隐藏
     */
    protected void setFooterHidden(boolean isHidden) {
        // INVISIBLE keeps the footer's height in the list, while the flag alone decides whether
        // load-more can fire.
        loadMoreView.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
        loadMoreEnabled = !isHidden;

    }

}
