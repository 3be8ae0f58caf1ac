/*
 * Shows today's home-page card: a two-digit day drawn from numbered drawables, the weekday, the
 * lunar date and the year/month, plus the label, main line and background from a DayBean.
 * Construction inflates the layout and calls refreshDate, which fills the date views and attaches
 * the tap handlers that open the main calendar. updateContent is called separately with the day's
 * data. The background comes from a locally cached bitmap when one exists, and otherwise from the
 * bean's first large image.
 */
package com.velviria.almanac.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.calendar.CalendarNavigator;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.DayBean;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.util.BitmapSaver;
import com.velviria.almanac.util.common.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mmc.image.ImageManager;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.ViewClickListener;

public class DayView extends RelativeLayout {

	public DayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.alc_view_day_home, this, true);
		refreshDate(context);
	}

	public void refreshDate(Context context) {
		try {
			// 刷新日期显示
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			AlmanacData data = AlmanacHelper.getAlmanacData(context, c);

			String ly = data.lunarMonthStr + data.lunarDayStr;
			String week = data.weekCNStr;
			String sDay = String.valueOf(data.solarDay);
			// Pads the day to two digits to build the drawable name; for example, solarDay 5
			// becomes "05" and looks up alc_date_num_05.
			if (sDay.length() == 1) {
				sDay = "0" + sDay;
			}

			ImageView iv_num_1 = (ImageView) findViewById(R.id.iv_day_1);
			try {
				// getIdentifier returns 0 when no such drawable exists, and
				// setBackgroundResource(0) then clears the background instead of throwing.
				int id = getResources().getIdentifier("alc_date_num_" + sDay, "drawable", context.getPackageName());
				iv_num_1.setBackgroundResource(id);
			} catch (Exception e) {
			}
			TextView iv_week = (TextView) findViewById(R.id.tv_week);
			TextView iv_date = (TextView) findViewById(R.id.tv_date);
			TextView iv_date_year = (TextView) findViewById(R.id.tv_date_year);
			iv_week.setText(week);
			iv_date.setText(ResourceUtils.getString(R.string.almanac_lunar_string).concat(ly));
			// Only year and month are shown here, because the day number is drawn by the image
			// above.
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");

			iv_date_year.setText(format.format(new Date(System.currentTimeMillis())));
		} catch (Exception e) {
		}

		// The listeners are set outside the try, so the tap targets work even when the date lookup
		// fails. Each refresh replaces the previous listener on the same views.
		findViewById(R.id.ly_date).setOnClickListener(new ViewClickListener() {

			@Override
			protected void onViewClick(View v) {
				CalendarNavigator.openCalendarMain(context);
				ChannelUtil.onEvent(context, "V100_firstpage_into_calendar");
			}
		});
		findViewById(R.id.ly_title).setOnClickListener(new ViewClickListener() {
			@Override
			protected void onViewClick(View v) {
				CalendarNavigator.openCalendarMain(context);
				ChannelUtil.onEvent(context, "V100_firstpage_into_calendar");
			}
		});
		findViewById(R.id.tv_date_year).setOnClickListener(new ViewClickListener() {

			@Override
			protected void onViewClick(View v) {
				CalendarNavigator.openCalendarMain(context);
				ChannelUtil.onEvent(context, "V100_firstpage_into_calendar");
			}
		});
	}

	public void updateContent(Context context, DayBean bean) {

		// All steps share one try, so a null word or a non-Activity context stops the update at
		// that point, with earlier fields already set.
		try {
			TextView tv_yi = (TextView) findViewById(R.id.tv_yi);
			TextView tv_content = (TextView) findViewById(R.id.tv_content);
			ImageView bg = (ImageView) findViewById(R.id.iv_bg);

			// Empty values leave the previous text in place rather than clearing it.
			if (!TextUtils.isEmpty(bean.getWord().getFirst_word()))
				tv_yi.setText("宜·" + bean.getWord().getFirst_word());

			if (!TextUtils.isEmpty(bean.getWord().getSecond_word()))
				tv_content.setText(bean.getWord().getSecond_word());

			// A cached bg.jpg takes precedence over the network image. Only when loading it yields
			// null is the first large image fetched, with the default background as placeholder.
			Bitmap b = BitmapSaver.loadBitmapFromCache(context, "bg.jpg");
			if (b != null) {
				bg.setImageBitmap(b);
			} else {
				ImageManager
						.getInstance()
						.displayImage((Activity) context, bean.getWord().getFirst_images().getLarge(), bg,
								R.drawable.alc_day_bg_1);
			}
		} catch (Exception e) {
		}

	}

	public void setIsShowLogo(boolean isShow) {
		ImageView tv_logo = (ImageView) findViewById(R.id.iv_logo1);
		if (isShow) {
			tv_logo.setVisibility(View.VISIBLE);
		} else {
			tv_logo.setVisibility(View.GONE);
		}
	}

	/**
	 * tv_content holds the second word set in updateContent; GONE lets the layout close the gap.
	 */
	public void setIsShowTitle(boolean isShow) {
		TextView t = (TextView) findViewById(R.id.tv_content);
		if (isShow) {
			t.setVisibility(View.VISIBLE);
		} else {
			t.setVisibility(View.GONE);
		}
	}

}
