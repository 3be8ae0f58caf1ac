/*
 * Card with no content or behavior of its own; everything comes from BaseCard.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;

import com.velviria.almanac.base.card.item.BaseCard;

/**
 * 描述：空白卡片
 */
public class BlankCard extends BaseCard {

    public BlankCard(Context context) {
        super(context);
    }

}
