/*
 * Builds the shareable daily card. On inflation it wires three tap targets that open the main
 * calendar, then fills today's weekday, lunar date and solar date. Callers then push a DayBean
 * through updateContent to fill the title image or title text, the vertical multi-column text, the
 * label line and the background. refreshDate reads the clock itself, so calling it again updates
 * the date views in place. The visibility setters hide the logo or the text block independently of
 * the content, so they may be called before or after updateContent.
 */
package com.velviria.almanac.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.calendar.CalendarNavigator;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.DayBean;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.common.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mmc.image.ImageManager;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.ViewClickListener;

public class DayShareView extends RelativeLayout {

	public DayShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.alc_view_day_share, this, true);

		// The icon, the date text and the surrounding layout all open the main calendar; only the
		// icon reports a different event name.
		findViewById(R.id.iv_huangli).setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				CalendarNavigator.openCalendarMain(context);
				ChannelUtil.onEvent(context, "V100_secondpage_into_almanac");
			}
		});

		findViewById(R.id.tv_year_month_day).setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				CalendarNavigator.openCalendarMain(context);
				ChannelUtil.onEvent(context, "V100_secondpage_into_calendar");
			}
		});
		findViewById(R.id.ly_huangli).setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				CalendarNavigator.openCalendarMain(context);
				ChannelUtil.onEvent(context, "V100_secondpage_into_calendar");
			}
		});
		// Runs after the listeners are set, so the card carries today's date as soon as it is
		// inflated.
		refreshDate(context);
	}

	public void refreshDate(Context context) {

		// 刷新日期显示
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// AlmanacHelper turns the current instant into the lunar month and day strings and the
		// weekday text used below.
		AlmanacData data = AlmanacHelper.getAlmanacData(context, c);

		String ly = data.lunarMonthStr + data.lunarDayStr;
		String week = data.weekCNStr;
		String sDay = String.valueOf(data.solarDay);
		if (sDay.length() == 1) {
			String paddedDay = "0" + sDay;
		}

		TextView tvLyTextView = (TextView) findViewById(R.id.tv_nongli);
		TextView iv_week = (TextView) findViewById(R.id.tv_week);
		TextView iv_date = (TextView) findViewById(R.id.tv_year_month_day);
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy/MM/dd");

		// The solar date is formatted as zero-padded year/month/day straight from the system
		// clock, separately from the Calendar above.
		iv_date.setText(dFormat.format(new Date(System.currentTimeMillis())));
		iv_week.setText(week);
		// The lunar line is the localized prefix string followed by the lunar month and day joined
		// together.
		tvLyTextView.setText(ResourceUtils.getString(R.string.almanac_lunar_string).concat(ly));
	}

	public void updateContent(Context context, DayBean bean) {

		TextView tv_english = (TextView) findViewById(R.id.tv_english);
		TextView tv_yi = (TextView) findViewById(R.id.tv_yi);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		LinearLayout content_layout = (LinearLayout) findViewById(R.id.lay_content);
		ImageView bg = (ImageView) findViewById(R.id.iv_bg);
		ImageView iv_text = (ImageView) findViewById(R.id.iv_text);
		// Every getter chain below shares this one try. The casts need context to be an Activity,
		// and if anything throws, the remaining fields keep their previous values.
		try {

			// The large third image is preferred as the title. Only when it is null or empty does
			// the second word go into tv_title with the asset font, so only one of iv_text or
			// tv_title gets new content.
			if (bean.getWord().getThird_images() != null && !TextUtils.isEmpty(bean.getWord().getThird_images().getLarge())) {
				ImageManager.getInstance().displayImage((Activity) context, bean.getWord().getThird_images().getLarge(), iv_text, 0);
			} else {
				tv_title.setText(bean.getWord().getSecond_word());
				Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "font/wenrui_mingchaoti.ttf");
				tv_title.setTypeface(fontFace);
			}

			tv_english.setText(bean.getWord().getTitle());

			if (!TextUtils.isEmpty(bean.getWord().getContent())) {
				// 按标点和换行拆分成竖排的多列文字
				String content = bean.getWord().getContent();
				// Full-width comma, full stop, exclamation mark and newline all become '-', so one
				// split yields one column per clause. For example, 春眠，不觉晓。 becomes 春眠-不觉晓- and
				// splits into two columns, because String.split drops the trailing empty piece. A
				// '-' already in the text also splits, and adjacent separators leave an empty
				// column.
				content = content.replace("，", "-");
				content = content.replace("。", "-");
				content = content.replace("！", "-");
				content = content.replace("\n", "-");
				String[] array = content.split("-");
				// The layout is cleared first so repeated updates replace the columns rather than
				// append to them; empty content skips this block and leaves the old columns in
				// place.
				content_layout.removeAllViews();
				for (int i = 0; i < array.length; i++) {
					View view = LayoutInflater.from(context).inflate(R.layout.alc_home_item_shupai_text, null, false);
					((TextView) view.findViewById(R.id.tv_text)).setText(array[i]);
					content_layout.addView(view);
				}
			}

			if (!TextUtils.isEmpty(bean.getWord().getFirst_word()))
				tv_yi.setText("宜·" + bean.getWord().getFirst_word());

			// If the second images object is null this throws and the catch ends the update here;
			// the drawable is shown as the placeholder while the image loads.
			if (!TextUtils.isEmpty(bean.getWord().getSecond_images().getLarge())) {
				ImageManager.getInstance().displayImage((Activity) context, bean.getWord().getSecond_images().getLarge(), bg, R.drawable.alc_day_bg_1);
			}

		} catch (Exception e) {
		}

	}

	public void setIsShowLogo(boolean isShow) {
		ImageView tv_logo = (ImageView) findViewById(R.id.iv_logo2);
		if (isShow) {
			tv_logo.setVisibility(View.VISIBLE);
		} else {
			tv_logo.setVisibility(View.GONE);
		}
	}

	/**
	 * INVISIBLE keeps the space of these four views in the layout, so hiding the text does not
	 * shift the rest of the card, unlike the logo, which uses GONE.
	 */
	public void setIsShowText(boolean isShow) {
		if (isShow) {
			findViewById(R.id.lay_content).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
			findViewById(R.id.view_line).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_text).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.lay_content).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
			findViewById(R.id.view_line).setVisibility(View.INVISIBLE);
			findViewById(R.id.iv_text).setVisibility(View.INVISIBLE);
		}
	}
}
