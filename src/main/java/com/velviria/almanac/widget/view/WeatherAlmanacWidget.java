/*
 * Builds a combined clock, date, almanac and current-weather widget. refresh first fills the time,
 * the date block, the lunar date and the yi and ji lists from the current Calendar and
 * AlmanacHelper. When at least one city is saved, it then asks WeatherFacade for the first city's
 * current conditions, and the callback later fills the city and condition text, the temperature
 * and the icon. bindViews must run before refresh or setAlpha. With no saved city, a null result
 * or an error, the temperature and icon views keep their earlier content.
 */
package com.velviria.almanac.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.common.TextFormatUtils;
import com.velviria.almanac.widget.R;
import com.velviria.base.http.error.HttpError;

import java.util.Calendar;
import java.util.List;

public class WeatherAlmanacWidget implements WidgetViewDelegate {

    private TextView timeText;
    private TextView cityText;
    private TextView dateText;
    private TextView jiText;
    private TextView yiText;
    private TextView lunarText;
    private TextView tempText;
    private TextView wethNameText;
    private ImageView iconImage;
    private ImageView refreshImage;
    private ImageView centerLineImage;
    private ImageView dateBgImage;
    private Context context;

    public WeatherAlmanacWidget(Context context) {
        this.context = context;
    }

    @Override
    public void bindViews(View layout) {
        dateBgImage = (ImageView)layout.findViewById(R.id.alc_wdt_weth_date_bg);
        centerLineImage = (ImageView)layout.findViewById(R.id.alc_wdt_weth_center_line);
        refreshImage = (ImageView)layout.findViewById(R.id.alc_widget_weth_refresh_image);
        iconImage = (ImageView)layout.findViewById(R.id.alc_widget_weth_icon_image);
        timeText = (TextView)layout.findViewById(R.id.alc_widget_weth_time_text);
        cityText = (TextView)layout.findViewById(R.id.alc_widget_weth_city_text);
        dateText = (TextView)layout.findViewById(R.id.alc_widget_weth_date_text);
        jiText = (TextView)layout.findViewById(R.id.alc_widget_weth_ji_text);
        yiText = (TextView)layout.findViewById(R.id.alc_widget_weth_yi_text);
        lunarText = (TextView)layout.findViewById(R.id.alc_widget_weth_lunar_text);
        tempText = (TextView)layout.findViewById(R.id.alc_widget_weth_temp_text);
        wethNameText = (TextView)layout.findViewById(R.id.alc_widget_weth_wethname_text);
    }

    @Override
    public void refresh() {

        Calendar cal = Calendar.getInstance();
        AlmanacData result = AlmanacHelper.getAlmanacData(context, cal);// 获取当日黄历数据
        // Hour and minute are zero-padded, so 9:05 is passed as "09" and "05".
        timeText.setText(ResourceUtils.getFormattedString(R.string.alc_widget_weth_time, formatTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) ,formatTwoDigits(cal.get(Calendar.MINUTE))));
        //获取日期 拼接
        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        // Taken from the Calendar rather than the almanac data; Calendar months start at 0, hence
        // the +1.
        String yearAndMon = ResourceUtils.getFormattedString(R.string.alc_widget_weth_date, cal.get(Calendar.YEAR) ,cal.get(Calendar.MONTH) + 1);
        String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        SpannableString daySpanStr = new SpannableString(day);
        // The day number is drawn at twice the size and in bold, and both spans cover the whole
        // string.
        daySpanStr.setSpan(new RelativeSizeSpan(2f), 0, day.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        daySpanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, day.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String[] weekList = ResourceUtils.getStringArray(R.array.almanac_week_cn);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes positions
        // 0 to 6 of the array.
        String week = weekList[cal.get(Calendar.DAY_OF_WEEK) - 1];
        spanStr.append(yearAndMon).append("\n");
        spanStr.append(daySpanStr).append("\n");
        spanStr.append(week);
        // The date view gets three lines: the year and month, the enlarged day, then the weekday.
        dateText.setText(spanStr);
        // Only the lunar month goes through the format string; the lunar day text is appended
        // after it.
        lunarText.setText(ResourceUtils.getFormattedString(R.string.alc_widget_weth_lunar, Lunar.getLunarMonthString(result.lunarMonth))+ result.lunarDayStr);

        yiText.setText(TextFormatUtils.replaceHashWithSpace(result.yidata.toString()));
        jiText.setText(TextFormatUtils.replaceHashWithSpace(result.jidata.toString()));

        List<CityInfo> cityList = WeatherFacade.getCityList(context);
        if (!cityList.isEmpty()){
            // Only the first saved city is used.
            CityInfo tmpCity = cityList.get(0);
            // Built here and captured by the callback, which appends the condition to this same
            // builder; the city line and its newline go in first so the condition lands on the
            // second line.
            final SpannableStringBuilder strBuilder = new SpannableStringBuilder();
            strBuilder.append(tmpCity.city).append("\n");
            WeatherFacade.requestIndex(tmpCity.city, WeatherFacade.getCityKey(),new WeatherCallbacks.AirResultCallback() {
                @Override
                public void onResultLoaded(WeatherResponse.WeatherResult result) {
                    if (result == null) return;
                    if (result.now != null) {
                        String cityNameText = result.now.text;
                        SpannableString cityNameSpan = new SpannableString(cityNameText);
                        // The condition text is shown at 1.2 times the size below the city name.
                        cityNameSpan.setSpan(new RelativeSizeSpan(1.2f), 0, cityNameText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        strBuilder.append(cityNameSpan);
                        tempText.setText(WeatherFacade.getCityName(result.now.temperature));
                        iconImage.setImageResource(WeatherFacade.getCityIndex(context,result.now.code));
                    }
                    // Reached even when now is null, in which case only the city name and its
                    // trailing newline appear.
                    cityText.setText(strBuilder);
                }

                @Override
                public void onError(HttpError error) {

                }
            });
        }

    }

    @Override
    public void setAlpha(int alphaPercent) {
        // The percentage is inverted and scaled the same way as in the other widgets, e.g. 40
        // gives 60 * 255 / 100 = 153.
        alphaPercent = Math.abs(100 - alphaPercent);
        final int alpha = alphaPercent * 255 / 100;
        // Only the date background and the centre line are tinted white and faded; the text and
        // icon views are left as they are.
        dateBgImage.setColorFilter(Color.WHITE);
        dateBgImage.setImageResource(R.drawable.alc_wdt_weth_date_bg_holder);
        dateBgImage.setAlpha(alpha);
        centerLineImage.setColorFilter(Color.WHITE);
        centerLineImage.setImageResource(R.drawable.alc_weth_line_white);
        centerLineImage.setAlpha(alpha);
    }

    private String formatTwoDigits(int time) {
        // Pads values up to 9 with a leading zero: 7 becomes "07", and 12 stays "12".
        if (time <= 9) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }
}
