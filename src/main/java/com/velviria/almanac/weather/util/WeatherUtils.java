/*
 * Collects weather helpers: enums naming request sources, languages and cached data kinds; the
 * language tag used in cache keys; labels for days and forecast hours; time parsing; and the
 * dialog shown when location fails.
 */
package com.velviria.almanac.weather.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.velviria.almanac.weather.WeatherRouter;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.weather.R;

import java.util.Calendar;

public class WeatherUtils {

    /**
     * Values are passed by name as the source label when the weather detail screen is opened.
     */
    public enum WeatherSource {
        通知栏天气,
        黄历左上角,
        万年历卡片,
        桌面插件天气,
        灾难天气通知,
        今日播报
    }

    public enum WeatherLanguage {
        zh_Hans, zh_Hant, en, ja, de, fr
    }

    /**
     * Only language settings 0 and 1 are mapped, to zh-Hans and zh-Hant; any other value falls
     * back to zh-Hant. The underscore in the enum name becomes a hyphen.
     */
    public static String getLanguageTag(Context context) {
        int lang = AlcConfig.getLanguage(context);
        String language = WeatherLanguage.zh_Hant.toString();
        switch (lang) {
            case 0:
                language = WeatherLanguage.zh_Hans.toString();
                break;
            case 1:
                language = WeatherLanguage.zh_Hant.toString();
                break;
        }
        return language.replace("_", "-");
    }

    public static String getWeekdayLabel(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        Calendar current = Calendar.getInstance();
        // Today gets the today label; other days index the week array through
        // DateUtils.calendarDayToIndex.
        if (DateUtils.isSameDay(current, calendar)) {
            return ResourceUtils.getString(R.string.almanac_yueli_today);
        } else {
            int weekDay = DateUtils.calendarDayToIndex(calendar.get(Calendar.DAY_OF_WEEK));
            String[] weekArray = ResourceUtils.getStringArray(R.array.almanac_week_weather);
            return weekArray[weekDay];
        }
    }

    public static String formatHourLabel(String forecastTime) {
        // A "T" between date and time is turned into a space so ISO-style values fit the pattern.
        // Only the hour of day is shown; for example, hour 14 fills the format with 14.
        long time = DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", forecastTime.replace("T", " "));

        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTimeInMillis(time);
        return ResourceUtils.getFormattedString(R.string.alc_weather_hour_format, tmpCal.get(Calendar.HOUR_OF_DAY));
    }

    public static long parseTimeMillis(String time) {
        long result = -1L;
        long localTime = DateUtils.parseTime("yyyy-MM-dd HH:mm:ss", time.replace("T", " "));
        // A parse result of 0 is taken as a failure and reported as -1.
        if (localTime == 0L) {
            return result;
        }
        // The Calendar round trip returns the parsed value unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTime);
        result = calendar.getTimeInMillis();
        return result;
    }

    public static void showLocationFailDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alc_city_dialog_title);
        builder.setMessage(R.string.alc_city_local_fail);

        builder.setPositiveButton(R.string.alc_city_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button leads to the city choice screen.
                WeatherRouter.openCityChoice(context);
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

    public static class RequestMode {
        public static String none = "";
        public static String online = "";
        public static String offline = "";
        public static String cached = "";
        public static String forced = "";
        public static String silent = "";
        public static String background = "";
    }

    /**
     * The names serve as the data-kind part of cache keys and as the action values that
     * WeatherUpateService matches.
     */
    public static enum CacheKey {
        weather_now, weather_daily, weather_hourly, weather_alarm, air_now, life_suggestion,
        life_chinese_calendar, life_driving_restriction, geo_sun;
    }
}
