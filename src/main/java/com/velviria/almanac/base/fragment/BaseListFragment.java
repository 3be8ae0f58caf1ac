/*
 * Base list screen: createView inflates a layout that must hold a ListView with id
 * alc_base_listview, onViewCreated finds it and attaches any header and footer the subclass hooks
 * return, and onActivityCreated builds the ViewTagAdapter and installs it. The fragment is passed
 * to the adapter as its ItemViewCallback, and the adapter's view-type queries are routed to
 * getItemViewType2 and getViewTypeCount2. Data goes in through setListData, and adapter stays null
 * until onActivityCreated has run.
 */
package com.velviria.almanac.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velviria.almanac.base.R;
import oms.mmc.app.adapter.ItemViewCallback;
import oms.mmc.app.adapter.ViewTagAdapter;

import java.util.List;

/**
 * 封装了一些listview<br>
 */
public abstract class BaseListFragment<T> extends BaseLogFragment implements AdapterView.OnItemClickListener, ItemViewCallback<T> {


    private View headerView;
    private View footerView;
    private ListView listView;

    public ViewTagAdapter<T> adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_base_listview, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.alc_base_listview);
        if (listView == null) {
            throw new IllegalArgumentException("You must define the listview's id = 'R.id.alc_base_listview' in your layout.xml");
        }
        final LayoutInflater inflater = getLayoutInflater(savedInstanceState);


        // Both hooks run before either view is added, so a subclass may keep the views it returns;
        // a null result adds nothing.
        headerView = createHeaderView(listView, inflater);
        footerView = createFooterView(listView, inflater);

        if (headerView != null) {
            listView.addHeaderView(headerView);
        }

        if (footerView != null) {
            listView.addFooterView(footerView);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView.setOnItemClickListener(this);
        // The adapter is created here rather than in onViewCreated, so setListData and
        // notifyDataChanged throw a NullPointerException if they are called earlier.
        adapter = new ViewTagAdapter<T>(getLayoutInflater(savedInstanceState), this) {
            @Override
            public int getItemViewType(int position) {
                return getItemViewType2(position);
            }

            @Override
            public int getViewTypeCount() {
                return getViewTypeCount2();
            }
        };
        listView.setAdapter(adapter);

    }

    protected View createHeaderView(ListView listView, LayoutInflater inflater) {
        return null;
    }

    protected View createFooterView(ListView listView, LayoutInflater inflater) {
        return null;
    }

    public ListView getListView() {
        return listView;
    }


    protected void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    protected void setListData(List<T> lists) {
        adapter.setItems(lists);
        adapter.notifyDataSetChanged();
    }

    /**
     * Subclass hook for the adapter's view type; values must lie from 0 to getViewTypeCount2()
     * minus 1, as ListView requires, and the defaults give a single type 0.
     */
    public int getItemViewType2(int position) {
        return 0;
    }
    public int getViewTypeCount2() {
        return 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
