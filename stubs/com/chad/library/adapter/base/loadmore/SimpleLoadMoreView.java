// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served): default load-more row, a centred status text.
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Builds a bare TextView in code; the library's default row inflates its own layout with a
 * progress bar.
 */
public class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public View createView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff999999);
        view.setMinHeight((int) (40 * parent.getResources().getDisplayMetrics().density));
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void convert(View view) {
        TextView text = (TextView) view;
        switch (getLoadMoreStatus()) {
            case STATUS_LOADING:
                text.setText("正在加载中...");
                break;
            case STATUS_FAIL:
                text.setText("加载失败，请点我重试");
                break;
            case STATUS_END:
                text.setText("没有更多数据");
                break;
            default:
                text.setText("");
                break;
        }
    }
}
