/*
 * Fills a one-day almanac widget with the Gregorian year and month, the weekday, the day number, a
 * two-line lunar and cyclical date, the day's solar term or first festival, and the yi and ji
 * lists with their titles. bindViews must run first, because refresh and setAlpha write straight
 * into the views it looks up. Each refresh reads the current time again and takes every value from
 * the AlmanacData that AlmanacHelper returns for it, so repeated calls overwrite the previous
 * text.
 */
package com.velviria.almanac.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.util.date.YiJiUtils;
import com.velviria.almanac.widget.R;
import com.velviria.feast.core.Feast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlmanacWidget implements WidgetViewDelegate {
	private Context context;
	private TextView dateText;
	private TextView dayText;
	private TextView weekText;
	private TextView festivalText;
	private TextView yiTitleText;
	private TextView jiTitleText;
	private TextView yiContentText;
	private TextView jiContentText;
	private TextView lunarText;
	private ImageView contentBgImage;
	private ImageView yiBgImage;
	private ImageView jiBgImage;

	public AlmanacWidget(Context context) {
		this.context = context;
	}

	@Override
	public void bindViews(View layout) {
		contentBgImage = (ImageView) layout.findViewById(R.id.alc_wdt_lunar_content_bg_image);
		yiBgImage = (ImageView) layout.findViewById(R.id.alc_wdt_lunar_yi_bg_image);
		jiBgImage = (ImageView) layout.findViewById(R.id.alc_wdt_lunar_ji_bg_image);
		dateText = (TextView) layout.findViewById(R.id.alc_wdt_date_text);
		dayText = (TextView) layout.findViewById(R.id.alc_wdt_day_text);// 日期
		weekText = (TextView) layout.findViewById(R.id.alc_wdt_week_text);// 星期
		festivalText = (TextView) layout.findViewById(R.id.alc_wdt_fes_text);// 节日
		yiTitleText = (TextView) layout.findViewById(R.id.alc_wdt_yi_title_text);// 宜的标题
		jiTitleText = (TextView) layout.findViewById(R.id.alc_wdt_ji_title_text);// 忌的标题
		yiContentText = (TextView) layout.findViewById(R.id.alc_wdt_yi_content_text);// 宜的内容
		jiContentText = (TextView) layout.findViewById(R.id.alc_wdt_ji_content_text);// 忌的内容
		lunarText = (TextView) layout.findViewById(R.id.alc_wdt_lunar_text);// 农历
	}

	@Override
	public void refresh() {
		Calendar cal = Calendar.getInstance();
		AlmanacData result = AlmanacHelper.getAlmanacData(context, cal);// 获取当日黄历数据
		// The lunar type only chooses which title wording YiJiUtils returns for the yi and ji
		// headings.
		int type = AlcConfig.getLunarType(context);
		// 公历日期
		dateText.setText(ResourceUtils.getFormattedString(R.string.alc_wdt_date, result.solarYear, (result.solarMonth + 1)));
		// 星期几
		String[] s = ResourceUtils.getStringArray(R.array.alc_week_long);
		// week is treated as 1-based, so a week of 1 picks s[0]; a value outside 1 to the array
		// length throws.
		weekText.setText(s[result.week - 1]);
		// 号数
		dayText.setText(String.valueOf(result.solarDay));
		StringBuilder lunarSb = new StringBuilder();// 农历
		// Produces two lines: the lunar month and day, then the cyclical year, month, day and hour
		// separated by spaces; only the day part has its '#' marks replaced and spaces stripped
		// first.
		lunarSb.append(Lunar.getLunarMonthString(result.lunarMonth)).append(result.lunarDayStr).append("\n").append(result.cyclicalYearStr).append(" ").append(result.cyclicalMonthStr).append(" ").append(TextFormatUtils.replaceHashAndRemoveSpaces(result.cyclicalDayStr)).append(" ").append(result.cyclicalTimeStr);
		lunarText.setText(lunarSb);
		// Starts empty so that a day with neither a solar term nor a festival clears the previous
		// text; a solar term wins over festivals, and of the festivals only the first name is
		// shown.
		String festStr = "";
		if (!TextUtils.isEmpty(result.jieQiStr)) {
			festStr = result.jieQiStr;
		} else {
			List<Feast> feastList = new ArrayList<Feast>();
			feastList.addAll(result.festivalList);
			if (feastList.size() > 0) {
				festStr = feastList.get(0).name;
			}
		}
		festivalText.setText(festStr);
		yiTitleText.setText(YiJiUtils.getYiText(context, type));// 宜标题
		jiTitleText.setText(YiJiUtils.getJiText(context, type));// 忌标题
		// The yi and ji data are flattened to strings whose '#' separators become spaces.
		yiContentText.setText(TextFormatUtils.replaceHashWithSpace(result.yidata.toString()));// 宜内容
		jiContentText.setText(TextFormatUtils.replaceHashWithSpace(result.jidata.toString()));// 忌内容
	}

	@Override
	public void setAlpha(int alphaPercent) {
		// The argument is a transparency percentage, so it is turned into opacity and scaled to 0
		// to 255: 0 gives 255, 30 gives 70 * 255 / 100 = 178, and 100 gives 0; Math.abs brings
		// values over 100 back into range, e.g. 120 becomes 20.
		alphaPercent = Math.abs(100 - alphaPercent);
		int alpha = alphaPercent * 255 / 100;
		contentBgImage.setColorFilter(Color.WHITE);
		contentBgImage.setImageResource(R.drawable.alc_wdt_weth_shape_holder);
		contentBgImage.setAlpha(alpha);
		yiBgImage.setColorFilter(Color.WHITE);
		yiBgImage.setImageResource(R.drawable.alc_wdt_weth_shape_holder);
		yiBgImage.setAlpha(alpha);
		jiBgImage.setColorFilter(Color.WHITE);
		jiBgImage.setImageResource(R.drawable.alc_wdt_weth_shape_holder);
		jiBgImage.setAlpha(alpha);
	}
}
