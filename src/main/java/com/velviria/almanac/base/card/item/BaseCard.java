/*
 * Provides the base card that later subclasses build on: it extends BaseCache, listens for clicks
 * and implements CardCallback. canShow returns an enabled flag that setEnabled toggles, and
 * subclasses extend canShow to bind their views before showing. showMenu pops up a small
 * confirm/cancel menu under a given view; confirm opens the card management screen, and both
 * buttons log their choice and then dismiss the popup. The resource helpers all resolve through
 * getContext().
 */
package com.velviria.almanac.base.card.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.cache.BaseCache;
import com.velviria.almanac.base.card.callback.CardCallback;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.analytics.EventTracker;

/**
 * 日历里面<strong>卡片</strong>的基类
 */
public class BaseCard extends BaseCache implements View.OnClickListener, CardCallback {

    /**
     * 是否可用
     */
    private boolean enabled = true;

    /**
     * Passes the context up to BaseCache and also keeps it in cardContext so subclasses can reach
     * it directly.
     */
    public BaseCard(Context context) {
        super(context);
        this.cardContext = context;
    }

    protected Context cardContext;

    @Override
    public boolean canShow(RecyclerViewHolder holder, Object item, int position) {
        // The base decision is just the flag, which starts true, so a card shows until
        // setEnabled(false) is called.
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Does nothing by default; subclasses override it to react to clicks.
     */
    @Override
    public void onClick(final View view) {
    }

    protected void showMenu(View view) {
        // Inflated with a null parent, so the layout root's XML size parameters are not applied;
        // the popup supplies its own wrap_content size on the next line.
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.alc_card_more_menu_item, null);
        final PopupWindow popup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View confirmView = menuView.findViewById(R.id.alc_home_hl_card_item_confirm);
        View cancelView = menuView.findViewById(R.id.alc_home_hl_card_item_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The management screen is opened through the navigator before the event is logged
                // and the popup closes.
                AlmanacNavigator.openCardsManageForResult(getContext());
                EventTracker.onCardManage(getContext(), "确定");
                popup.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onCardManage(getContext(), "取消");
                popup.dismiss();
            }
        });

        popup.setOutsideTouchable(true);
        // Offsets are given in dp and converted to pixels, placing the menu 110dp to the left and
        // 10dp above the anchor's bottom-left corner, so it overlaps the anchor's lower edge.
        popup.showAsDropDown(view, ResourceUtils.dpToPx(getContext(), -110.0F), ResourceUtils.dpToPx(getContext(), -10.0F));
    }

    protected String getResString(int resId) {
        return getContext().getResources().getString(resId);
    }

    protected String getFormattedString(int resId, Object... args) {
        return getContext().getResources().getString(resId, args);
    }

    protected String[] getResStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    protected int getResColor(int colorId) {
        // Returns the resolved ARGB color int for the id.
        return getContext().getResources().getColor(colorId);
    }

}
