/*
 * Pairs the card screen's view and presenter interfaces. The view receives its presenter through
 * setPresenter. The silent flag on showCards tells the view whether to leave the refresh indicator
 * as it is.
 */
package com.velviria.almanac.almanac.card.ui;

import com.velviria.almanac.almanac.card.model.CardItem;

import java.util.List;

public interface CardManageContract {
    interface CardManageViewContract {
        void setPresenter(CardManagePresenterContract presenter);
        void setRefreshing(boolean isRefreshing);
        void showCards(List<CardItem> cardItems, boolean silent);
    }

    interface CardManagePresenterContract {
        void refresh();

        void saveOrder(List<CardItem> dataset);

        void showCards(boolean silent);

        void fetchCards();

        void syncCards();
    }
}
