/*
 * Holds the current user's selected and unselected cards in memory, loads them from CardDao, and
 * turns them into CardItems for the view. refresh loads the local lists, shows them silently, and
 * then fetches from the network. The network result is merged when no one is logged in and
 * inserted whole when someone is, and then the lists are shown. saveOrder writes the user's edits
 * back to the lists and the database, and syncCards uploads the stored state. Network callbacks
 * run on the io scheduler, and UI work is moved onto the main thread with runOnUiThread.
 */
package com.velviria.almanac.almanac.card.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.card.convert.CardConverter;
import com.velviria.almanac.almanac.card.model.CardItem;
import com.velviria.almanac.almanac.card.ui2.CardDao;
import com.velviria.almanac.almanac.request.AlmanacApi;
import com.velviria.almanac.base.card.bean.CardBean;
import com.velviria.almanac.base.card.bean.CardTransform;
import oms.mmc.channel.ChannelUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.liba_login.model.UserManager;

public class CardManagePresenter implements CardManageContract.CardManagePresenterContract {
    private final Context appContext;
    private final Activity activity;
    private CardManageContract.CardManageViewContract view;
    private String userId = null;
    private boolean isVip = false;
    private List<CardBean> unselectedCards = new ArrayList<>();
    private List<CardBean> selectedCards = new ArrayList<>();
    /**
     * True only on a restricted channel where cards are not enabled. showCards then leaves out the
     * card with menus_id 39.
     */
    private boolean hideSpecialCards;

    CardManagePresenter(@NonNull CardManageContract.CardManageViewContract view, Activity activity) {
        this.view = view;
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
        this.view.setPresenter(this);
        isVip = ChannelUtil.isVipChannel(appContext) || (ChannelUtil.isRestrictedChannel(appContext) && ChannelUtil.isRestrictedChannelVip(this.appContext));
        hideSpecialCards = ChannelUtil.isRestrictedChannel(appContext) && !ChannelUtil.isRestrictedChannelCardEnabled(this.appContext);
        loadUserId();
    }

    private void loadUserId() {
        // The user id is read once, at construction, and used for every CardDao query and sort
        // update.
        userId = UserManager.getInstance(appContext).getUserInfo().getId();
    }

    @Override
    public void showCards(boolean silent) {
        // Order of items: selected cards, then one divider item with no bean and index 1, then
        // unselected cards. For example, 2 selected and 3 unselected cards give 6 items with the
        // divider at position 2. Cards that are hidden are skipped here only; they stay in the
        // in-memory lists.
        List<CardItem> cardItems = new ArrayList<>();

        for (CardBean cardBean : selectedCards) {
            // 受限渠道下隐藏 id 为 39 的卡片
            if (cardBean != null && hideSpecialCards && cardBean.getMenus_id() == 39) {
                continue;
            }

            CardItem item = new CardItem();
            item.selected = true;
            item.bean = cardBean;
            // Card rows carry index 0; only the divider carries 1.
            item.index = 0;
            cardItems.add(item);
        }
        CardItem item;
        item = new CardItem();
        item.selected = false;
        item.index = 1;
        cardItems.add(item);
        for (CardBean cardBean : unselectedCards) {
            // 受限渠道下隐藏 id 为 39 的卡片
            if (cardBean != null && hideSpecialCards && cardBean.getMenus_id() == 39) {
                continue;
            }

            item = new CardItem();
            item.selected = false;
            item.bean = cardBean;
            item.index = 0;
            cardItems.add(item);
        }

        view.showCards(cardItems, silent);
    }

    @Override
    public void refresh() {
        // Stored cards are shown silently first, so the list appears before the network reply
        // arrives.
        reloadCards();
        showCards(true);
        fetchCards();
    }

    @Override
    public void fetchCards() {
        // Both the request and its delivery run on the io scheduler, so the database writes in
        // merge and save stay off the UI thread. The subscription is bound to the activity's
        // lifecycle.
        AlmanacApi.loadCardMenus(appContext, UserInfoProvider.getUserId(appContext),"").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(cn.nekocode.rxlifecycle.RxLifecycle.bind(activity).<com.lzy.okgo.model.Response<CardTransform>>withObservable())
                .subscribe(new Observer<com.lzy.okgo.model.Response<CardTransform>>() {
                    @Override public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {
                    }

                    @Override public void onNext(@io.reactivex.annotations.NonNull com.lzy.okgo.model.Response<CardTransform> response) {
                        // With no one logged in, only new cards are merged in. With a user logged
                        // in, the server's cards are inserted as they are.
                        if (!UserInfoProvider.isLoggedIn(appContext)) {
                            mergeTransform(response.body());
                        } else {
                            saveTransform(response.body());
                        }
                        onRequestFinished();
                    }

                    @Override public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // On failure the lists stay as they were. A toast is shown and the
                        // indicator is cleared.
                        showRefreshError();
                    }

                    @Override public void onComplete() {

                    }
                });
    }

    private void showRefreshError() {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                Toast.makeText(appContext, appContext.getString(R.string.alc_rv_refresh_fail), Toast.LENGTH_SHORT).show();
                view.setRefreshing(false);
            }
        });
    }

    private void onRequestFinished() {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                showCards(false);
            }
        });
    }

    private void saveTransform(CardTransform cardTransform) {
        List<ContentValues> cv = CardConverter.toContentValues(cardTransform);       // user id is included here
        // After the insert, the lists are re-read so they match the database.
        CardDao.getInstance(appContext).insertCards(cv);
        reloadCards();
    }

    private void mergeTransform(CardTransform cardTransform) {
        // Case 1: if both stored lists are empty, the server data is stored as received. Case 2:
        // otherwise, only server unselected cards whose menus_id is not yet stored are kept. For
        // example, stored ids {1,2,5} and server unselected {2,7} leave only card 7. The server's
        // selected list is left unchanged in the transform.
        List<CardBean> oldNos = CardDao.getInstance(appContext).getCards(userId, 0);
        List<CardBean> oldYes = CardDao.getInstance(appContext).getCards(userId, 1);

        // If getCards returns null, this first-run branch is skipped.
        if (oldNos != null && oldNos.isEmpty() && oldYes != null && oldYes.isEmpty()) {
            List<ContentValues> cv = CardConverter.toContentValues(cardTransform);
            CardDao.getInstance(appContext).insertCards(cv);
            reloadCards();
            return;
        }

        List<Integer> ids = new ArrayList<>();
        if (oldNos != null) {
            for (CardBean bean : oldNos) {
                ids.add(bean.getMenus_id());
            }
        }
        if (oldYes != null) {
            for (CardBean bean : oldYes) {
                ids.add(bean.getMenus_id());
            }
        }

        List<CardBean> netCards = cardTransform.getMenus_sub().getUnselectedList();
        List<CardBean> addCards = new ArrayList<>();
        for (CardBean bean : netCards) {
            if (!ids.contains(bean.getMenus_id())) {
                addCards.add(bean);
            }
        }

        if (!addCards.isEmpty()) {
            // The transform's unselected list is replaced by only the new cards before conversion,
            // so the new cards are written as unselected rows.
            cardTransform.getMenus_sub().setUnselectedList(addCards);
            List<ContentValues> cv = CardConverter.toContentValues(cardTransform);
            CardDao.getInstance(appContext).insertCards(cv);
            reloadCards();
        } else {
            // When nothing is new, the lists are taken from the rows just read, with no second
            // query.
            unselectedCards = oldNos;
            selectedCards = oldYes;
        }
    }

    private void reloadCards() {
        // Flag 0 loads the unselected cards and flag 1 the selected ones.
        unselectedCards = CardDao.getInstance(appContext).getCards(userId, 0);
        selectedCards = CardDao.getInstance(appContext).getCards(userId, 1);
    }

    @Override
    public void syncCards() {
        // The upload is built from the stored rows, not from the in-memory lists. If the user has
        // no stored rows, nothing is sent.
        CardTransform cardTransform = CardConverter.loadTransform(appContext, userId);
        if (cardTransform == null) return;

        // The reply is ignored, and this request is not bound to the activity's lifecycle.
        AlmanacApi.syncCardMenus(CardConverter.toJson(cardTransform), UserInfoProvider.getUserId(appContext),"").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<com.lzy.okgo.model.Response<CardTransform>>() {
                    @Override public void onSubscribe(Disposable disposable) {

                    }

                    @Override public void onNext(com.lzy.okgo.model.Response<CardTransform> response) {
                    }

                    @Override public void onError(Throwable e) {
                    }

                    @Override public void onComplete() {

                    }
                });
    }

    @Override
    public void saveOrder(List<CardItem> cardItems) {
        // Both lists are rebuilt in the displayed order. Items with no bean, such as the divider,
        // are skipped and take no sort id. For example, [A selected, B selected, divider, C] gives
        // A 0, B 1, C 2. Cards hidden from display are not in cardItems, so they are absent from
        // the rebuilt lists.
        unselectedCards.clear();
        selectedCards.clear();
        int sortId = 0;
        List<CardItem> saveItems = new ArrayList<CardItem>();
        for (CardItem item : cardItems) {
            if (item.bean == null)  continue;
            if (item.selected) {
                selectedCards.add(item.bean);
            } else {
                unselectedCards.add(item.bean);
            }

            item.sortId = sortId++;
            saveItems.add(item);

        }
        // Only items that carry a bean, each with its new sortId, are passed to the database
        // update.
        CardDao.getInstance(appContext).updateSortOrder(userId, saveItems);
    }

}
