package com.velviria.almanac.base.view.recyclerview.loadmore;

public interface LoadMoreListener {

    void onLoadMore(LoadMoreEvent event);
}
