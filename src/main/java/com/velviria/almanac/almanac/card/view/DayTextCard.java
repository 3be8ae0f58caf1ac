/*
 * Base for home-page almanac cards that show one block of text for the day; subclasses supply that
 * text from AlmanacData and the action of the more button. canShow binds the shared layout,
 * records the day's data and registers this card as the click listener. onClick then sends the
 * manage button to the menu and the more button to openMore. openMore reads the almanacData stored
 * during canShow, so it works only after a bind.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;

/**
 * 展示当天一段黄历文字的卡片：标题、内容，“更多”进入对应详情页
 */
abstract class DayTextCard extends BaseCard {
    private final int titleRes;
    /**
     * Kept from the last bind so that the menu can be anchored to it on click.
     */
    private View manageButton;
    /**
     * The day bound most recently; subclasses read its date when they open a detail page.
     */
    protected AlmanacData almanacData;

    DayTextCard(Context context, int titleRes) {
        super(context);
        this.titleRes = titleRes;
    }

    protected abstract CharSequence textOf(AlmanacData data);

    protected abstract void openMore();

    @Override
    public boolean canShow(RecyclerViewHolder holder, Object item, int position) {
        if (!super.canShow(holder, item, position)) {
            return false;
        }
        // The item must be a CalcItem; its data replaces whatever the previous bind stored.
        almanacData = ((CalcItem) item).data;
        TextView name = holder.getView(R.id.alc_home_hl_card_name);
        name.setText(titleRes);
        manageButton = holder.getView(R.id.alc_home_hl_card_manage);
        manageButton.setOnClickListener(this);
        holder.getView(R.id.alc_home_hl_more_btn).setOnClickListener(this);
        TextView content = holder.getView(R.id.alc_card_day_text);
        content.setText(textOf(almanacData));
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this card checks its own buttons.
        super.onClick(v);
        if (v.getId() == R.id.alc_home_hl_card_manage) {
            showMenu(manageButton);
        } else if (v.getId() == R.id.alc_home_hl_more_btn) {
            openMore();
        }
    }
}
