/*
 * Card with three 3x3 nine-palace grids, for the year, the month and the day. canShow must set
 * almanacData from the CalcItem before bindJiuGong reads it. The year and month grids are built
 * digit by digit from the two numbers that AlmanacHelper.getLunarYearInfo returns; the day grid
 * comes directly from almanacData.feixing. The more button opens the detail page with mode 1 for
 * the bound solar date.
 */
package com.velviria.almanac.almanac.card.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.almanac.cesuan.bean.CalcItem;
import com.velviria.almanac.almanac.view.JiuGongFeiXingView;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.card.item.BaseCard;
import com.velviria.almanac.base.view.recyclerview.recyclerview.holder.RecyclerViewHolder;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.util.analytics.EventTracker;

/**
 * 3*3九宫飞星
 */
public class JiuGongFeiXingCard extends BaseCard {

	private AlmanacData almanacData;
	private View manageView;

	public JiuGongFeiXingCard(Context context) {
		super(context);
	}

	@Override
	public boolean canShow(RecyclerViewHolder ViewHolder, Object item, int position) {
		if (!super.canShow(ViewHolder, item, position)) {
			return false;
		}

		bindHeader(ViewHolder);
		almanacData = ((CalcItem) item).data;
		bindJiuGong(ViewHolder);
		return true;
	}

	private void bindHeader(RecyclerViewHolder holder) {
		TextView tvCardName = (TextView) holder.getView(R.id.alc_home_hl_card_name);
		tvCardName.setText(R.string.alc_hl_home_title_feixing);

		manageView = holder.getView(R.id.alc_home_hl_card_manage);
		manageView.setOnClickListener(this);

		TextView tvMore = (TextView) holder.getView(R.id.alc_home_hl_more_btn);
		tvMore.setText(R.string.alc_almanac_more_detail);
		tvMore.setOnClickListener(this);
	}

	private void bindJiuGong(RecyclerViewHolder ViewHolder) {
		JiuGongFeiXingView nianView = (JiuGongFeiXingView) ViewHolder.getView(R.id.alc_almanac_mingli_tool_jiu_nian);
		JiuGongFeiXingView yueView = (JiuGongFeiXingView) ViewHolder.getView(R.id.alc_almanac_mingli_tool_jiu_yue);
		JiuGongFeiXingView riView = (JiuGongFeiXingView) ViewHolder.getView(R.id.alc_almanac_mingli_tool_jiu_ri);

		int[] yearDatas = AlmanacHelper.getLunarYearInfo(getContext(), almanacData.lunar);

		int[][] datas = new int[3][3];
		int[][] monthDatas = new int[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Cell (i, j) takes digit i*3+j of the number, read from the left, so a nine-digit
				// value fills the grid row by row. For example, 123456789 gives the rows 1 2 3, 4
				// 5 6 and 7 8 9.
				datas[i][j] = digitAt(yearDatas[0], i * 3 + j);
				monthDatas[i][j] = digitAt(yearDatas[1], i * 3 + j);
			}
		}
		nianView.setDatas(datas);
		yueView.setDatas(monthDatas);
		riView.setDatas(almanacData.feixing);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.alc_home_hl_card_manage) {
			showMenu(manageView);
		} else if (v.getId() == R.id.alc_home_hl_more_btn) {
			// Uses the almanacData stored by the most recent bind; LuoPanCard passes mode 0 to the
			// same call.
			AlmanacNavigator.openLuofei(getContext(), almanacData.solar, 1);
			EventTracker.onCardDetail(getContext(), "九宫飞星");
		}
	}

	// 取数字中指定位置的一位，非正数原样返回
	private int digitAt(int num, int digitIdx) {

		// Zero or negative values are returned as they are, so every cell of that grid gets the
		// same value.
		if (num <= 0) {
			return num;
		}

		final String input = String.valueOf(num);

		// digitIdx must be less than the number of digits; a shorter number makes charAt throw
		// StringIndexOutOfBoundsException.
		return Integer.valueOf(String.valueOf(input.charAt(digitIdx)));
	}
}
