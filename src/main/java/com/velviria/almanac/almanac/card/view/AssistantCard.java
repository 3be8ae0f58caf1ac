/*
 * Card that, the first time it is shown with a non-null callback, hands the holder's RecyclerView
 * and assistant LinearLayout to that callback; later binds only run the base visibility check.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.callback.CalcCallback;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;

/**
 * 助手卡片
 */
public class AssistantCard extends BaseCard {

	private CalcCallback assistant;
	/**
	 * Set before the two bind calls so they run at most once per card instance, even if the holder
	 * is rebound or a different holder is supplied later.
	 */
	private boolean initialized = false;

	public AssistantCard(Context context, CalcCallback assistant) {
		super(context);
		this.assistant = assistant;
	}

	@Override
	public boolean canShow(RecyclerViewHolder ViewHolder, Object item, int position) {
		if (!super.canShow(ViewHolder, item, position)) {
			return false;
		}

		if (assistant != null) {
			if (!initialized) {
				initialized = true;
				assistant.bind((RecyclerView) ViewHolder.getView(R.id.almanac_main_hl_vp));
				assistant.bind((LinearLayout) ViewHolder.getView(R.id.almanac_main_assistant_layout));
			}
		}

		return true;
	}

}
