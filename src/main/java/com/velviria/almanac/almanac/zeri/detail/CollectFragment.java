/*
 * Shows the saved collection as a refreshable list, loading every item from CollectManager in a
 * background AsyncTask on creation and on each refresh. Each item is wrapped in a new
 * CollectItemBean, and the list shows them in reverse of the order the manager returns. Each row
 * is drawn by ZeriResultBinder inside a LinearLayout with side margins. In edit mode a checkbox on
 * each row toggles isSelect. Leaving edit mode deletes every selected item through CollectManager
 * and reloads the list. A row's own delete callback removes a single item from storage and from
 * the adapter straight away.
 */
package com.velviria.almanac.almanac.zeri.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.zeri.bean.CollectItemBean;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.almanac.zeri.collect.CollectManager;
import com.velviria.almanac.almanac.zeri.view.ZeriResultBinder;
import com.velviria.almanac.base.fragment.BaseRefreshListFragment;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CollectFragment extends BaseRefreshListFragment<CollectItemBean> {
    /**
     * Read by bindItemView to choose whether checkboxes show; only setEditMode changes it.
     */
    private boolean editMode = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new LoadCollectTask().execute();
    }

    @Override
    public void onRefresh() {
        new LoadCollectTask().execute();
    }

    /**
     * Entering edit mode only redraws the rows. Leaving it deletes each selected item from storage
     * first.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            boolean isChanged = false;
            for (CollectItemBean bean : adapter.getItems()) {
                if (bean.isSelect) {
                    isChanged = true;
                    CollectManager.getInstance(getActivity()).deleteItem(bean.item);
                }
            }
            // A reload replaces every bean with a new unselected one, so the return skips the
            // redundant notify below; with nothing deleted, only a redraw is needed to hide the
            // checkboxes.
            if (isChanged) {
                new LoadCollectTask().execute();
                return;
            }
        }
        adapter.notifyDataSetChanged();
    }

    class LoadCollectTask extends AsyncTask<Void, Void, List<CollectItemBean>> {

        @Override
        protected List<CollectItemBean> doInBackground(Void... voids) {
            // Runs off the main thread, so the manager's reads do not block the UI.
            CollectManager manager = CollectManager.getInstance(getActivity());
            List<ResultData.Item> items = manager.getAllItems();
            List<CollectItemBean> beans = new ArrayList<CollectItemBean>();
            for (ResultData.Item item : items) {
                CollectItemBean itemBean = new CollectItemBean();
                itemBean.item = item;
                beans.add(itemBean);
            }
            // Reverses the manager's order, so A, B, C is shown as C, B, A.
            Collections.reverse(beans);
            return beans;
        }

        @Override
        protected void onPostExecute(List<CollectItemBean> items) {
            showItems(items);
        }

        /**
         * Runs on the main thread after loading: it swaps in the new data and ends the refresh
         * state with fixed arguments of 1 and 1.
         */
        protected void showItems(List<CollectItemBean> beans) {
            adapter.setListData(beans);
            adapter.notifyDataSetChanged();
            onRefreshCompleted(1, 1);

            // An empty result shows the base class's empty view.
            if (adapter.getCount() == 0) {
                setEmptyViewVisible(true);
            }
        }
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position, CollectItemBean item) {
        // The row is inflated without a parent and then wrapped, so the view returned is the
        // wrapper; findViewById in bindItemView searches its children.
        View view = inflater.inflate(R.layout.alc_zeri_collect_item_layout, null);

        LinearLayout itemLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Converts 17 dp to pixels for both side margins; at density 2.0 that is 34 px, and the
        // cast truncates any fraction.
        itemLayoutParams.leftMargin = itemLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
        itemLayout.addView(view, itemLayoutParams);

        return itemLayout;
    }

    @Override
    public void bindItemView(View view, final int position, final CollectItemBean bean) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.alc_zeri_collect_item_select_cb);
        // The checked state is always set from bean.isSelect, so a reused row view never shows
        // another item's selection.
        if (editMode) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(bean.isSelect);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        bindItem(view, position, bean, bean.item.zeriType);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean flag rather than reading the box; notifyDataChanged then rebinds,
                // which sets the box from isSelect.
                bean.isSelect = !bean.isSelect;
                notifyDataChanged();
            }
        });
    }

    @Override
    public void onItemClick(View view, CollectItemBean item) {
    }

    @Override
    protected void onLoadMore(AbsListView view, int totalItemCount) {

    }

    /**
     * A new binder is built on every bind. Its delete callback looks up the item by the position
     * the binder reports, removes it from storage and then from the adapter.
     */
    private void bindItem(View mView, final int position, CollectItemBean item, ZeriType actionId) {
        new ZeriResultBinder(getActivity(), actionId, true)
                .bindView(mView, position, item.item, new ZeriResultBinder.DeleteListener() {
                    @Override
                    public void onDeleted(int position) {
                        CollectManager.getInstance(getActivity())
                                .deleteItem(adapter.getItem(position).item);
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                    }
                }, false);
    }
}
