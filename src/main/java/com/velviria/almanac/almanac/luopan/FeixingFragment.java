/*
 * Shows the flying-star page for one day: a 3x3 grid of numbers and a three-part text analysis for
 * the year, month and day, plus an underlined promo line that opens a web link. onViewCreated
 * picks the day from the host activity's intent (the "ext_data" millis, or now), loads the almanac
 * data for it and reads the promo texts and URL from a JSON config value. Only then does it call
 * fillFeixingView, which needs almanacData and the three strings already set. Each grid cell takes
 * two digits from the ints returned by getLunarYearInfo, chosen by the cell's position, and a
 * label chosen by the feixing grid value.
 */
package com.velviria.almanac.almanac.luopan;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.almanac.almanac.R;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.view.SpanUtil;
import com.velviria.almanac.web.WebNavigator;

import java.util.Calendar;
import java.util.Locale;

import oms.mmc.config.ConfigManager;
import oms.mmc.util.JsonUtil;

import org.json.JSONObject;

/**
 * <p>描述：风水的飞星页面</p>
 */
public class FeixingFragment extends BaseLogFragment {


	/**
	 * Null until onViewCreated loads it, so fillFeixingView must not run earlier.
	 */
	private AlmanacData almanacData = null;
	private String fantiDesc, jiantiDesc, shareUrl;

	@Nullable
	@Override
	public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.alc_activity_feixingdetails, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Calendar calendar = Calendar.getInstance();
		if (getActivity() != null && getActivity().getIntent() != null) {
			// The current time is passed as the default, so a missing extra leaves the calendar at
			// now.
			calendar.setTimeInMillis(getActivity().getIntent().getLongExtra("ext_data", calendar.getTimeInMillis()));
		}
		almanacData = AlmanacHelper.getDayAlmanacMarked(getActivity(), calendar);

		// The value is a JSON object with "fanti", "jianti" and "url" keys; the literal is used
		// when the config has no entry.
		String dataString = ConfigManager.getInstance().getConfig(getActivity(), "alc_jiugongfeixing_url", "{\"fanti\":\"流年熱門，2019年九宮飛星財神方位\",\"jianti\":\"流年热门，2019年九宫飞星财神方位\",\"url\":\"https://shop.example/special/zhuanti/2365.html?channel=android_shunli_jiugong_fengshui\"}");
		JSONObject data = JsonUtil.toJsonObject(dataString);
		fantiDesc = data.optString("fanti");
		jiantiDesc = data.optString("jianti");
		shareUrl = data.optString("url");

		fillFeixingView();
	}

	public FeixingFragment() {
	}

	private void fillFeixingView() {
		String[] cards = this.getResources().getStringArray(R.array.alc_card_number_string);
		String[] feiXingDesc = this.getResources().getStringArray(R.array.alc_data_feixing_desc);
		String[] feiXingDesc2 = this.getResources().getStringArray(R.array.alc_data_feixing_desc2);

		// A 3x3 grid indexed [row][column]; each value indexes the cards array and, minus one, the
		// description arrays.
		int[][] feixing = almanacData.feixing;

		int[] tempLunar = AlmanacHelper.getLunarYearInfo(getActivity(), almanacData.lunar);
		findView(R.id.alc_card_feixing_xing_layout).setVisibility(View.VISIBLE);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Cells are numbered row by row, so i=2, j=1 gives cell 7; the same number picks
				// the digit position in the two ints below.
				int index = (i * 3) + j;
				// View ids are found by name, alc_card_feixing_item_<cell>_<0|1|2>, so the layout
				// needs all 27 such ids.
				int idAnXin = ResourceUtils.getIdResourceId(getActivity(), String.format(Locale.getDefault(), "alc_card_feixing_item_%d_%d", index, 0));
				int idAnYi = ResourceUtils.getIdResourceId(getActivity(), String.format(Locale.getDefault(), "alc_card_feixing_item_%d_%d", index, 1));
				int idAnXing = ResourceUtils.getIdResourceId(getActivity(), String.format(Locale.getDefault(), "alc_card_feixing_item_%d_%d", index, 2));
				TextView tvXinTotal = (TextView) findView(idAnXin);
				TextView tvXiYiTotal = (TextView) findView(idAnYi);
				TextView tvXingTotal = (TextView) findView(idAnXing);

				tvXinTotal.setTextSize(18);
				tvXiYiTotal.setTextSize(18);
				tvXingTotal.setTextSize(20);
				// The digit at position index (0..8) of each number, so a positive value needs at
				// least nine digits.
				tvXinTotal.setText(this.digitAt(tempLunar[0], index));
				tvXiYiTotal.setText(this.digitAt(tempLunar[1], index));
				tvXingTotal.setText(cards[feixing[i][j]]);
			}

		}

		TextView tv = (TextView) findView(R.id.alc_feixing_analysis_text);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int btColor = getResources().getColor(R.color.alc_back_font);

		// The year star is the centre cell's digit (position 4), turned into a 0-based index:
		// digit 7 gives index 6, and digit 0 gives -1, which is raised to 0.
		int v = this.parseDigit(tempLunar[0], 4) - 1;
		if (v == -1) {
			v = 0;
		}
		SpanUtil.appendSpan(builder, this.getResources().getString(R.string.alc_feixing_year) + "：" + feiXingDesc[v],
				new RelativeSizeSpan(1.2f));
		SpanUtil.appendSpan(builder, feiXingDesc2[v], new ForegroundColorSpan(btColor));

		SpanUtil.appendText(builder, "");
		// The month star comes from the centre digit of the second number, with the same clamp.
		v = this.parseDigit(tempLunar[1], 4) - 1;
		if (v == -1) {
			v = 0;
		}
		SpanUtil.appendSpan(builder, this.getResources().getString(R.string.alc_feixing_month) + "：" + feiXingDesc[v],
				new RelativeSizeSpan(1.2f));
		SpanUtil.appendSpan(builder, feiXingDesc2[v], new ForegroundColorSpan(btColor));

		SpanUtil.appendText(builder, "");
		// The day star is the centre of the feixing grid; unlike the two above it has no clamp.
		v = feixing[1][1] - 1;
		SpanUtil.appendSpan(builder, this.getResources().getString(R.string.alc_feixing_day) + "：" + feiXingDesc[v],
				new RelativeSizeSpan(1.2f));
		SpanUtil.appendSpan(builder, feiXingDesc2[v], new ForegroundColorSpan(btColor));

		tv.setText(builder);

		TextView advTextView = (TextView) findView(R.id.alc_feixin_ad);
		// Language type 0 means simplified script; every other value shows the traditional text.
		if (AlcConfig.getLanguageType(getActivity()) == 0) { // 如果切换成简体，则显示简体广告位
			advTextView.setText(jiantiDesc);
		} else {
			advTextView.setText(fantiDesc);
		}
		advTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		advTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebNavigator.openWebUrl(shareUrl);
			}
		});
		return;
	}

	// ///////////////////////抽取数字//////////////////////////////////////

	private String digitAt(int number, int index) {
		// A zero or negative number comes back whole, whatever the index; otherwise one character
		// is taken, e.g. digitAt(123456789, 4) gives "5".
		if (number <= 0) {
			return String.valueOf(number);
		} else {
			return String.valueOf(String.valueOf(number).charAt(index));
		}
	}

	/**
	 * For a positive number this yields a single digit 0..9.
	 */
	private int parseDigit(int number, int index) {
		return Integer.valueOf(this.digitAt(number, index));
	}

}
