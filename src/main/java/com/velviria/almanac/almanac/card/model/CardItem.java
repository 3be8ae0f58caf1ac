/*
 * Mutable card row pairing a bean with its subscribed flag, sort position and index.
 */
package com.velviria.almanac.almanac.card.model;

import com.velviria.almanac.base.card.bean.CardBean;

public class CardItem {
    public CardBean bean;
    public boolean selected;
    public int sortId;
    public int index;
}
