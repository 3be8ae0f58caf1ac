/*
 * Builds a weather widget with the time, the month and day, the lunar date, current conditions for
 * the first saved city and a three-day forecast. refresh sets the time and date views at once,
 * shows the city name, then starts two independent WeatherFacade requests: one for current
 * conditions and one for the daily list. Their callbacks write to separate views, so the order in
 * which they return does not matter, and a failure of one leaves the other's views unaffected.
 * bindViews must have run before refresh or setAlpha.
 */
package com.velviria.almanac.widget.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.widget.R;
import com.velviria.almanac.widget.helper.WeekWeatherHelper;
import com.velviria.base.http.error.HttpError;

import java.util.Calendar;
import java.util.List;

public class WeatherForecastWidget implements WidgetViewDelegate {

    private TextView timeText;
    private TextView cityText;
    private TextView solarText;
    private TextView lunarText;
    private TextView tempText;
    private TextView wethNameText;
    private TextView todayText;
    private TextView todayTempText;
    private TextView tomorrowText;
    private TextView tomorrowTempText;
    private TextView afterText;
    private TextView afterTempText;
    private ImageView iconImage;
    private ImageView todayIconImage;
    private ImageView tomorrowIconImage;
    private ImageView afterIconImage;
    private ImageView centerLineImage;
    private ImageView backgroundImage;
    private LinearLayout contentLayout;
    private Context context;

    public WeatherForecastWidget(Context context) {
        this.context = context;
    }

    @Override
    public void bindViews(View layout) {
        contentLayout = (LinearLayout)layout.findViewById(R.id.alc_widget_weth_layout);
        backgroundImage = (ImageView) layout.findViewById(R.id.alc_wdt_weth_background_img);
        timeText = (TextView) layout.findViewById(R.id.alc_widget_weth_time_text);
        solarText = (TextView) layout.findViewById(R.id.alc_widget_weth_solar_text);
        lunarText = (TextView) layout.findViewById(R.id.alc_widget_weth_lunar_text);
        iconImage = (ImageView) layout.findViewById(R.id.alc_widget_weth_icon_image);
        cityText = (TextView) layout.findViewById(R.id.alc_widget_weth_city_text);
        wethNameText = (TextView) layout.findViewById(R.id.alc_widget_weth_wethname_text);
        tempText = (TextView) layout.findViewById(R.id.alc_widget_weth_temp_text);
        centerLineImage = (ImageView) layout.findViewById(R.id.alc_wdt_weth_center_line);
        todayText = (TextView) layout.findViewById(R.id.alc_widget_today);
        todayIconImage = (ImageView)layout.findViewById(R.id.alc_widget_today_weath_img);
        todayTempText = (TextView) layout.findViewById(R.id.alc_widget_today_temp_txt);
        tomorrowText = (TextView) layout.findViewById(R.id.alc_widget_tomorrow);
        tomorrowIconImage = (ImageView) layout.findViewById(R.id.alc_widget_tomorrow_weath_img);
        tomorrowTempText = (TextView) layout.findViewById(R.id.alc_widget_tomorrow_temp_txt);
        afterText = (TextView) layout.findViewById(R.id.alc_widget_after);
        afterIconImage = (ImageView) layout.findViewById(R.id.alc_widget_after_weath_img);
        afterTempText = (TextView) layout.findViewById(R.id.alc_widget_after_temp_txt);
    }

    @Override
    public void refresh() {

        Calendar cal = Calendar.getInstance();
        AlmanacData result = AlmanacHelper.getAlmanacData(context, cal);// 获取当日黄历数据
        timeText.setText(ResourceUtils.getFormattedString(R.string.alc_widget_weth_time, formatTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) ,formatTwoDigits(cal.get(Calendar.MINUTE))));
        // Month and day are both zero-padded, with the month shifted from Calendar's 0-based
        // value, so 5 March passes "03" and "05".
        solarText.setText(ResourceUtils.getFormattedString(R.string.alc_widget_weth_solar, formatTwoDigits(cal.get(Calendar.MONTH)+1), formatTwoDigits(cal.get(Calendar.DAY_OF_MONTH))));
        // Only the lunar month goes through the format string; the lunar day text is appended
        // after it.
        lunarText.setText(ResourceUtils.getFormattedString(R.string.alc_widget_weth_lunar, Lunar.getLunarMonthString(result.lunarMonth))+ result.lunarDayStr);
        List<CityInfo> cityList = WeatherFacade.getCityList(context);
        // With no saved city nothing below runs, so the city, current-weather and forecast views
        // keep their earlier content.
        if (!cityList.isEmpty()){
            CityInfo tmpCity = cityList.get(0);
            // The city name is shown straight away rather than after a response arrives.
            cityText.setText(tmpCity.city);
            WeatherFacade.requestIndex(tmpCity.city, WeatherFacade.getCityKey(),new WeatherCallbacks.AirResultCallback() {
                @Override
                public void onResultLoaded(WeatherResponse.WeatherResult result) {
                    // A null result, or one without current conditions, leaves the condition,
                    // temperature and icon views untouched.
                    if (result == null) return;
                    if (result.now != null) {
                        String cityNameText = result.now.text;
                        wethNameText.setText(cityNameText);
                        tempText.setText(WeatherFacade.getCityName(result.now.temperature));
                        // The icon is chosen from the condition code through getWeatherIndex.
                        iconImage.setImageResource(WeatherFacade.getWeatherIndex(context,result.now.code));
                    }
                }

                @Override
                public void onError(HttpError error) {

                }
            });

            // This request runs alongside the one above and fills only the forecast row.
            WeatherFacade.requestWeather(tmpCity.city, WeatherFacade.getCityKey(),new WeatherCallbacks.DailyListCallback() {

                @Override
                public void onDailyLoaded(List<WeatherDaliy> result) {
                    // A null or empty list leaves the forecast row as it was.
                    if (result == null || result.isEmpty()) return;
                    // Entries 0, 1 and 2 fill today, tomorrow and the day after; a shorter list
                    // fills only the leading slots, and entries past index 2 are ignored.
                    for (int i = 0;i<result.size();i++){
                        if (i == 0){
                            // Today's label is not changed here; only its icon, from the daytime
                            // code, and its temperature range are set.
                            todayIconImage.setImageResource(WeatherFacade.getCityStatus(context, result.get(0).code_day));
                            // The range string takes the low value first and the high value
                            // second, e.g. low 12 and high 20 fill the format's two slots in that
                            // order.
                            todayTempText.setText(ResourceUtils.getFormattedString(R.string.alc_widget_weth_temp_area, result.get(0).low, result.get(0).high));
                        }
                        if (i ==1){
                            // Tomorrow and the day after get their labels from WeekWeatherHelper
                            // with day offsets 1 and 2.
                            tomorrowText.setText(WeekWeatherHelper.getWeekWeatherText(1));
                            tomorrowIconImage.setImageResource(WeatherFacade.getCityStatus(context, result.get(1).code_day));
                            tomorrowTempText.setText(ResourceUtils.getFormattedString(R.string.alc_widget_weth_temp_area, result.get(1).low, result.get(1).high));
                        }
                        if (i ==2){
                            afterText.setText(WeekWeatherHelper.getWeekWeatherText(2));
                            afterIconImage.setImageResource(WeatherFacade.getCityStatus(context, result.get(2).code_day));
                            afterTempText.setText(ResourceUtils.getFormattedString(R.string.alc_widget_weth_temp_area, result.get(2).low, result.get(2).high));
                        }
                    }
                }

                @Override
                public void onError(HttpError error) {

                }
            });

        }
    }
    @Override
    public void setAlpha(int alphaPercent) {
        // The percentage is inverted and scaled to 0 to 255: 0 gives 255, 25 gives 75 * 255 / 100
        // = 191, and 100 gives 0.
        alphaPercent = Math.abs(100 - alphaPercent);
        final int alpha = alphaPercent * 255 / 100;
        // Only the background fades here, and it gets no white tint.
        backgroundImage.setImageResource(R.drawable.alc_wdt_weth_date_bg_holder);
        backgroundImage.setAlpha(alpha);
    }

    private String formatTwoDigits(int time) {
        // Pads values up to 9 with a leading zero so that times and dates keep two digits.
        if (time <= 9) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }
}
