/*
 * Card that shows four direction labels and their texts from AlmanacData, colored red on
 * qualifying days and green otherwise. canShow stores almanacData from the CalcItem before
 * bindLuoPan reads it, and onClick later reads the same field. The more button opens the detail
 * page with mode 0 for the bound solar date, and the manage button opens the base menu.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.base.algorithmic.AlmanacProvider;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.liteversion.widget.WidgetResUtil;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.util.analytics.EventTracker;

public class LuoPanCard extends BaseCard {

	/**
	 * Replaced on each bind and read by onClick, so a click uses the most recently bound day.
	 */
	private AlmanacData almanacData;
	private View manageView;

	public LuoPanCard(Context context) {
		super(context);
	}

	@Override
	public boolean canShow(RecyclerViewHolder ViewHolder, Object item, int position) {
		if (!super.canShow(ViewHolder, item, position)) {
			return false;
		}

		bindHeader(ViewHolder);
		almanacData = ((CalcItem) item).data;
		bindLuoPan(ViewHolder);
		return true;
	}

	private void bindHeader(RecyclerViewHolder holder) {
		TextView tvCardName = (TextView) holder.getView(R.id.alc_home_hl_card_name);
		tvCardName.setText(R.string.alc_almanac_mingli_tool_luopan);

		manageView = holder.getView(R.id.alc_home_hl_card_manage);
		manageView.setOnClickListener(this);

		TextView tvMore = (TextView) holder.getView(R.id.alc_home_hl_more_btn);
		tvMore.setText(R.string.alc_almanac_more_detail);
		tvMore.setOnClickListener(this);
	}

	private void bindLuoPan(RecyclerViewHolder ViewHolder) {
		TextView tvLuoPanXi = (TextView) ViewHolder.getView(R.id.alc_card_luopan_xishen);
		TextView tvLuoPanCai = (TextView) ViewHolder.getView(R.id.alc_card_luopan_caishen);
		TextView tvLuoPanGui = (TextView) ViewHolder.getView(R.id.alc_card_luopan_guishen);
		TextView tvLuoPanSheng = (TextView) ViewHolder.getView(R.id.alc_card_luopan_shengmen);

		TextView tvLuoPanXiText = (TextView) ViewHolder.getView(R.id.alc_card_luopan_xishen_text);
		TextView tvLuoPanGuiText = (TextView) ViewHolder.getView(R.id.alc_card_luopan_guishen_text);
		TextView tvLuoPanCaiText = (TextView) ViewHolder.getView(R.id.alc_card_luopan_caishen_text);
		TextView tvLuoPanShengText = (TextView) ViewHolder.getView(R.id.alc_card_luopan_shengmen_text);

		// Because && binds tighter than ||, the day is red in three cases: a holiday that is not a
		// tiaoxiu day, a public holiday, or a caiTuId that marks a holiday or solar term. For
		// example, a tiaoxiu holiday that meets neither of the other two tests stays green.
		boolean isRedDay = false;

		// 是否是节假日（调休不算）
		if (almanacData.isHoliday && !almanacData.isTiaoXiu //
		// 是否为法定假日
				|| almanacData.isPublicHoliday //
				// 是否是节气
				|| AlmanacProvider.isHolidayOrSolarTerm(almanacData.caiTuId)) {
			isRedDay = true;
		}
		Drawable bgDrawableGreen = WidgetResUtil.getDrawable(getContext(), R.drawable.alc_shape_card_green_round_line);
		Drawable bgDrawableRed = WidgetResUtil.getDrawable(getContext(), R.drawable.alc_shape_card_red_round_line);

		int txtGreenColor = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_green_first);
		int txtRedColor = WidgetResUtil.getColor(getContext(), R.color.alc_hl_color_red_first);
		// All four labels use the same isRedDay choice, so the whole card switches color together.
		tvLuoPanXi.setBackgroundDrawable(isRedDay ? bgDrawableRed : bgDrawableGreen);
		tvLuoPanCai.setBackgroundDrawable(isRedDay ? bgDrawableRed : bgDrawableGreen);
		tvLuoPanGui.setBackgroundDrawable(isRedDay ? bgDrawableRed : bgDrawableGreen);
		tvLuoPanSheng.setBackgroundDrawable(isRedDay ? bgDrawableRed : bgDrawableGreen);

		tvLuoPanXi.setTextColor(isRedDay ? txtRedColor : txtGreenColor);
		tvLuoPanCai.setTextColor(isRedDay ? txtRedColor : txtGreenColor);
		tvLuoPanGui.setTextColor(isRedDay ? txtRedColor : txtGreenColor);
		tvLuoPanSheng.setTextColor(isRedDay ? txtRedColor : txtGreenColor);

		// Each text view gets the direction string already computed in AlmanacData for its own id.
		tvLuoPanXiText.setText(almanacData.xishenfwStr);
		tvLuoPanGuiText.setText(almanacData.guishenfwStr);
		tvLuoPanCaiText.setText(almanacData.caishenfwStr);
		tvLuoPanShengText.setText(almanacData.shengmenfwStr);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.alc_home_hl_card_manage) {
			showMenu(manageView);
		} else if (v.getId() == R.id.alc_home_hl_more_btn) {
			AlmanacNavigator.openLuofei(getContext(), almanacData.solar, 0);
			EventTracker.onCardDetail(getContext(), "吉神罗盘");
		}
	}

}
