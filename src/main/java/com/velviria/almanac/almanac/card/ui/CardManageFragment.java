/*
 * Shows the card list in a RecyclerView that supports dragging through ItemTouchCallback, with a
 * SwipeRefreshLayout for pulling down to reload. Once the activity is created it shows the
 * indicator and calls presenter.refresh. The adapter's delete, reorder and add events all take the
 * same path: save the adapter's current order, redraw from the presenter's lists, and upload only
 * when a user is logged in. Pulling down only fetches from the network.
 */
package com.velviria.almanac.almanac.card.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.card.adapter.CardManagerAdapter;
import com.velviria.almanac.almanac.card.model.CardItem;
import com.velviria.almanac.almanac.card.ui2.CardDecoration;
import com.velviria.almanac.almanac.card.ui2.ItemTouchCallback;
import com.velviria.almanac.base.fragment.BaseLogFragment;

import java.util.List;

public class CardManageFragment extends BaseLogFragment implements CardManagerAdapter.CardManagerListener, CardManageContract.CardManageViewContract {

    private RecyclerView recyclerView;
    private CardManagerAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private CardManageContract.CardManagePresenterContract presenter;

    @Override
    public void setPresenter(@NonNull CardManageContract.CardManagePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_cardsmanage, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up here. The adapter, listeners and first refresh are set in
        // onActivityCreated, which runs after this, once the presenter has been assigned.
        recyclerView = (RecyclerView) findView(R.id.drag_recycleview);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.drag_refreshlayout);

        CardDecoration decoration = new CardDecoration(getContext());
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshLayout.setOnRefreshListener(refreshListener);
        // Posted so it runs on the UI thread after the current layout pass. The indicator is
        // cleared later by a non-silent showCards or by the error path.
        refreshLayout.post(new Runnable() {
            @Override public void run() {
                refreshLayout.setRefreshing(true);
                presenter.refresh();
            }
        });

        adapter = new CardManagerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);

        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
    }

    /**
     * A silent call leaves the refresh indicator unchanged. A null list keeps the adapter's
     * current data.
     */
    @Override
    public void showCards(List<CardItem> cardItems, boolean silent) {
        if (!silent) setRefreshing(false);
        if (cardItems == null) return;
        adapter.setData(cardItems);
        // The notify is posted to the view's queue, so it runs after the current call returns.
        // This call can come from inside an adapter or touch callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            presenter.fetchCards();
        }
    };

    /**
     * The adapter's data is saved as the new order, and showCards(false) rebuilds the items from
     * the presenter's lists. An empty or null dataset skips the save, the redraw and the sync.
     */
    @Override
    public void onItemDelete(int position) {
        List<CardItem> dataset = adapter.getData();
        if (dataset == null || dataset.size() == 0) return;
        presenter.saveOrder(dataset);
        presenter.showCards(false);

        // Upload happens only for a logged-in user. Otherwise the order is stored only in the
        // local database.
        if (UserInfoProvider.isLoggedIn(getContext())) {
            presenter.syncCards();
        }
    }

    @Override
    public void onOrderChanged() {
        List<CardItem> dataset = adapter.getData();
        if (dataset == null || dataset.size() == 0) return;
        presenter.saveOrder(dataset);
        presenter.showCards(false);

        if (UserInfoProvider.isLoggedIn(getContext())) {
            presenter.syncCards();
        }
    }

    @Override
    public void onItemAdd(int position) {
        List<CardItem> dataset = adapter.getData();
        if (dataset == null || dataset.size() == 0) return;
        presenter.saveOrder(dataset);
        presenter.showCards(false);

        if (UserInfoProvider.isLoggedIn(getContext())) {
            presenter.syncCards();
        }
    }

    @Override
    public void onItemClick(CardItem item) {

    }
}
