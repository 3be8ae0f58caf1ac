/*
 * Renders a month-grid calendar widget and keeps the month being shown in static Calendar fields
 * that every instance of this receiver in the process shares. onReceive handles the widget's own
 * broadcasts. Prev and next shift monthCalendar by one month. A day tap opens the calendar detail
 * screen for that day. The update actions reset the grid to the current month at most once per
 * calendar day. Each of these state changes ends in refreshWidgets, which hands the id of every
 * placed instance to onUpdate. buildRemoteViews reads monthCalendar to fill in the week titles,
 * navigation intents, month label, stored yi line, weather, background and up to six rows of day
 * cells, and countRows decides how many rows show.
 */
package com.velviria.almanac.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks.AirResultCallback;
import com.velviria.almanac.util.BitmapSaver;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.date.YiJiUtils;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.base.http.error.HttpError;

import java.util.Calendar;
import java.util.List;

import oms.mmc.util.LogUtil;
import oms.mmc.util.SharedPrefsUtil;
import oms.mmc.util.DeviceIdUtil;

public class AlcWidgetCalendar4x4 extends AlcBaseDayWidget {

    /**
     * Holds the yyyyMMdd string of the last day on which an update action caused a refresh. It is
     * null until the first such action, so the first update action in a process always refreshes.
     */
    private static String lastUpdateDate;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class sees every broadcast first, including the grid click action and any
        // standard widget broadcasts that none of the branches below match.
        super.onReceive(context, intent);

        String action = intent.getAction();
        // An intent without an action matches no branch, so handling ends here once the base class
        // has run.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // monthCalendar is created lazily, here or in buildRemoteViews, so it can still be null
        // just after the process starts.
        if (monthCalendar == null) {
            monthCalendar = Calendar.getInstance();
        }
        // This is refreshed on every broadcast so the daily check below compares against the
        // current date, not the date on which the field was first set.
        todayCalendar = Calendar.getInstance();

        if ("action_click_prev".equals(action)) {
            LogUtil.info("[widget] 上一个月");
            // Calendar.add rolls the year as needed, so going back from January lands on December
            // of the previous year. The new month is only drawn once refreshWidgets rebuilds the
            // views.
            monthCalendar.add(Calendar.MONTH, -1);
            refreshWidgets(context);
        } else if ("action_click_next".equals(action)) {
            LogUtil.info("[widget] 下一个月");
            monthCalendar.add(Calendar.MONTH, 1);
            refreshWidgets(context);
        } else if ("action_click_item".equals(action)) {
            // A missing extra yields the default 0, which is treated as no day and ignored.
            // Otherwise the value is the day's epoch milliseconds, as set in setItemClickIntent.
            long extData = intent.getLongExtra("ext_data", 0L);

            if (0L != extData) {
                LogUtil.debug((Object) "[widget] 去到指定的那一天: ", DateUtils.formatDateTime(extData));

                Intent idetail = new Intent(context, AlmanacPageProvider.getCalendarDetailClass());
                idetail.putExtra("ext_data", extData);
                // NEW_TASK is needed because the receiver's context is not an Activity.
                idetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                idetail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //如果该Activity在同一任务栈内已有实例，则在他上面的所有Activity都将被结束
                context.startActivity(idetail);
            }
        } else if ("com.velviria.action.ACTION_UPDATE_IN_TIMES".equals(action) ||
                "oms.mmc.almanac.ACTION_WETH_UPDATE".equals(action)) {
            // 每天第一次才要更新
            String todayDateFtm = DeviceIdUtil.formatDate("yyyyMMdd", todayCalendar.getTimeInMillis());
            LogUtil.info("[widget] ACTION_UPDATE_IN_TIMES");
            // When the stored string equals today's, further update broadcasts on the same day do
            // nothing. On the first one of a new day, the shown month is reset to the current
            // month even if the user had paged away from it.
            if (lastUpdateDate == null || !(lastUpdateDate.equals(todayDateFtm))) { // 每天一次
                lastUpdateDate = todayDateFtm;
                monthCalendar = Calendar.getInstance();
                LogUtil.info("[widget] 万年历更新");
                refreshWidgets(context);
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private static Calendar monthCalendar, todayCalendar;

    private void refreshWidgets(Context context) {
        // Every placed instance of this provider is redrawn together, because they all share the
        // static month state.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName provider = getComponentName(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);
        onUpdate(context, appWidgetManager, appWidgetIds); // 需要更新的widget的appwidgetId
    }

    @Override
    public ComponentName getComponentName(Context context) {
        return new ComponentName(context, AlcWidgetCalendar4x4.class);
    }

    @Override
    public RemoteViews buildRemoteViews(Context context) {
        // Covers the case where views are requested before any broadcast has set the month.
        if (monthCalendar == null) {
            monthCalendar = Calendar.getInstance();
        }
        int currMonth = monthCalendar.get(Calendar.MONTH);
        // Both the row-binding loop and countRows read these entries as a grid in row-major order,
        // seven per row.
        List<AlmanacData> monthAlmanac = AlmanacHelper.getMonthAlmanac(context, monthCalendar);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.alc_wdt_calendar_4x4);
        // Each title goes to the column at its index through getWeekTitleId, so this array must be
        // in Sunday-first order. An index past six maps to id 0.
        String[] week_short = YiJiUtils.getWeekDays(context, AlcConfig.getDisplayMode(context));
        for (int i = 0; i < week_short.length; i++) {
            setWeekTitle(remoteViews, week_short[i], i);
        }
        // make pending intent for prev and next buttons
        PendingIntent prevPendingIntent = null;
        // Each button gets its own request code. Their action strings already differ, so the two
        // PendingIntents stay separate either way.
        int REQUEST_PREV = 1201;
        {
            Intent prevIntent = new Intent("action_click_prev");
            prevIntent.setComponent(getComponentName(context));
            prevPendingIntent = PendingIntent.getBroadcast(context, REQUEST_PREV,
                    prevIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.alc_nav_prev, prevPendingIntent);
        }
        PendingIntent nextPendingIntent = null;
        int REQUEST_NEXT = 1202;
        {
            Intent nextIntent = new Intent("action_click_next");
            nextIntent.setComponent(getComponentName(context));
            nextPendingIntent = PendingIntent.getBroadcast(context, REQUEST_NEXT,
                    nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.alc_nav_next, nextPendingIntent);
        }
        PendingIntent clickPendingIntent = null;
        int REQUEST_CLICK = 1203;
        {
            // Tapping the grid sends this action to this provider. No branch in onReceive here
            // matches it, so only super.onReceive acts on it.
            Intent clickIntent = new Intent("oms.mmc.app.almanac.ClickWidget");
            clickIntent.setComponent(getComponentName(context));
            clickPendingIntent = PendingIntent.getBroadcast(context, REQUEST_CLICK,
                    clickIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.alc_widget_calendar_grid, clickPendingIntent);
        }

        // Cells are read as row * 7 + column, so index 7 is the first cell of the second row. The
        // header pairs its year with the month taken from monthCalendar.
        AlmanacData mydata = monthAlmanac.get(7);
        // month
        String monthString = context.getString(R.string.alc_widget_calendar_date,
                mydata.solarYear, currMonth + 1);
        remoteViews.setTextViewText(R.id.alc_widget_calendar_date, monthString);

        // The yi title and content come from shared preferences. An empty title leaves the
        // layout's text unchanged, while the content is always set, even when it is empty.
        String alc_main_shunli_yi = (String) SharedPrefsUtil.get(context, "alc_main_shunli_yi", "");
        String alc_main_shunli_content = (String) SharedPrefsUtil.get(context, "alc_main_shunli_content", "");
        if (!TextUtils.isEmpty(alc_main_shunli_yi)) {
            remoteViews.setTextViewText(R.id.tv_wdt_title, "宜·" + alc_main_shunli_yi);
        }
        remoteViews.setTextViewText(R.id.tv_wdt_content, alc_main_shunli_content);

        // 天气
        final List<CityInfo> cityList = WeatherFacade.getCityList(context);
        // Only the first saved city is used. With no cities, the weather view stays as the layout
        // defines it.
        if (!cityList.isEmpty()) {
            CityInfo cityInfo = cityList.get(0);
            final SpannableStringBuilder cityText = new SpannableStringBuilder();
            cityText.append(cityInfo.city).append("  ");

            // Besides setting the text on remoteViews, the callback builds a separate RemoteViews
            // that holds only the weather text. It applies that with partiallyUpdateAppWidget,
            // which changes just that view in every instance and keeps the grid, header and
            // intents in place. onError does nothing, so a failed request leaves the weather view
            // unchanged.
            WeatherFacade.requestIndex(cityInfo.city, WeatherFacade.getCityKey(), new AirResultCallback() {
                @Override
                public void onResultLoaded(WeatherResponse.WeatherResult weatherResult) {
                    if (weatherResult == null) {
                        return;
                    }
                    if (weatherResult.now != null) {
                        SpannableString now_txt = new SpannableString(weatherResult.now.text);
                        cityText.append(now_txt).append("  ");
                        remoteViews.setTextViewText(R.id.alc_widget_calendar_weather, cityText);
                        RemoteViews weatherViews = new RemoteViews(context.getPackageName(), R.layout.alc_wdt_calendar_4x4);
                        weatherViews.setTextViewText(R.id.alc_widget_calendar_weather, cityText);
                        AppWidgetManager manager = AppWidgetManager.getInstance(context);
                        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(getComponentName(context)), weatherViews);
                    }
                }

                @Override
                public void onError(HttpError error) {
                }
            });
        }

        // A cached bg.jpg replaces the background image. When none is cached, the layout's own
        // background stays.
        Bitmap mybitmap = BitmapSaver.loadBitmapFromCache(context, "bg.jpg");
        if (mybitmap != null) {
            remoteViews.setImageViewBitmap(R.id.alc_wdt_bg, mybitmap);
        }
        // Rows 1 to n are bound, and entries past n * 7 are never read.
        int n = countRows(monthAlmanac);
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 7; j++) {
                final AlmanacData data = monthAlmanac.get(i * 7 + j);
                bindDayCell(context, remoteViews, data, i + 1, j + 1);
            }
        }
        // show rows
        for (int i = 4; i < 6; i++) {
            int viewId = getIdResource(context, String.format("alc_widget_calendar_grid_row_%d", i + 1));
            // VISIBLE / INVISIBLE
            int visibility = i < n ? 0 : 4;
            remoteViews.setViewVisibility(viewId, visibility);
        }

        return remoteViews;
    }

    // 返回更新行数
    private int countRows(List<AlmanacData> monthAlmanac) {
        // Counts the entries whose month is either the month before monthCalendar's or
        // monthCalendar's own, then rounds up to whole weeks. January wraps to December for the
        // previous month. nextMonth equals currMonth, so entries from the following month add
        // nothing. Example: 3 leading days plus 31 days gives 34; 34 / 7 = 4 with remainder 6, so
        // the result is 5 rows.
        int hasRowCount = 0;
        int currMonth = monthCalendar.get(Calendar.MONTH);
        int lastMonth = (currMonth == Calendar.JANUARY ? Calendar.DECEMBER : currMonth - 1);
        int nextMonth = currMonth;
        int countInLastMonth = 0;
        int countInCurrMonth = 0;
        for (AlmanacData data : monthAlmanac) {
            int dataMonth = data.solar.get(Calendar.MONTH);
            if (lastMonth == dataMonth) {
                countInLastMonth++;
            } else if (nextMonth == dataMonth) {
                countInCurrMonth++;
            }
        }
        hasRowCount = (countInLastMonth + countInCurrMonth) / 7;
        if ((countInLastMonth + countInCurrMonth) % 7 != 0) {
            hasRowCount++;
        }
        return hasRowCount;
    }

    private void setItemClickIntent(Context context, RemoteViews remoteViews, int j, AlmanacData data) {
        long timeInMillis = data.solar.getTimeInMillis();
        // Dividing the day's epoch milliseconds by 1000 gives each day its own int request code,
        // since consecutive days differ by 86,400. Intent equality ignores extras, so with a
        // shared code and flags 0, every cell would reuse one PendingIntent along with the first
        // cell's ext_data.
        final int ITEM_CLICK_REQUEST = (int) (timeInMillis / 1000L);
        Intent itemIntent = new Intent("action_click_item");
        itemIntent.setComponent(getComponentName(context));
        itemIntent.putExtra("ext_data", timeInMillis);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                ITEM_CLICK_REQUEST, itemIntent, 0);
        // Here j is the id of the view that receives the intent, not a column.
        remoteViews.setOnClickPendingIntent(j, pendingIntent);
    }

    private void setWeekTitle(RemoteViews remoteViews, String s, int j) {
        int idResource = getWeekTitleId(j);
        remoteViews.setTextViewText(idResource, s);
    }

    private void bindDayCell(Context context, RemoteViews remoteViews, AlmanacData data, int i, int j) {
        // i and j are the 1-based row and column, and each view id is resolved from a name built
        // from them. For example, row 2, column 3 gives alc_grid_date_2_3.
        final int textViewId = getIdResource(context, String.format("alc_grid_date_%d_%d", i, j));
        final int lunarTextId = getIdResource(context, String.format("alc_grid_jieri_%d_%d", i, j));
        final int pointViewId = getIdResource(context, String.format("alc_grid_top_%d_%d", i, j));
        final int gridItem = getIdResource(context, String.format("alc_widget_calendar_grid_item_%d_%d", i, j));
        final int festivalId = getIdResource(context, String.format("alc_grid_fest_%d_%d", i, j));

        // This resolves the same name as gridItem, so the click target is the whole cell.
        final int pendingEventId = getIdResource(context, String.format("alc_widget_calendar_grid_item_%d_%d", i, j));
        final int todayImageViewId = getIdResource(context, String.format("alc_grid_background_%d_%d", i, j));
        // A cell belongs to the displayed month when its date has monthCalendar's month. Other
        // cells are hidden with INVISIBLE so the grid keeps its shape.
        final boolean isInCurrentMonth = DateUtils.isSameMonth(data.solar, monthCalendar);
        boolean isToday = (DateUtils.isSameDay(data.solar, Calendar.getInstance()));
        boolean haveRedPoint = data.isHoliday;
        boolean isJieQi = data.isLunarDay;
        int color15 = context.getResources().getColor(R.color.oms_mmc_white);

        int color999 = context.getResources().getColor(R.color.oms_mmc_white);

        int color_667 = context.getResources().getColor(R.color.oms_mmc_white);
        int red1 = context.getResources().getColor(R.color.oms_mmc_red);
        int hong = context.getResources().getColor(R.color.oms_mmc_white);
        if (isInCurrentMonth) {
            remoteViews.setViewVisibility(gridItem, View.VISIBLE);

            remoteViews.setTextViewText(textViewId, String.valueOf(data.solarDay));
            remoteViews.setTextColor(textViewId, haveRedPoint ? color15 : color_667);

            String lunarDayStr = data.lunarDayStr;

            // Any string containing one of these three characters is blanked, so text is left only
            // for labels without them.
            if (lunarDayStr.contains("初") || lunarDayStr.contains("廿") || lunarDayStr.contains("十")) {
                // 普通农历日不显示
                lunarDayStr = "";
            }
            remoteViews.setTextViewText(lunarTextId, lunarDayStr);

            // Only in-month cells get a click intent.
            setItemClickIntent(context, remoteViews, pendingEventId, data);
            if (data.isPublicHoliday) {
                remoteViews.setViewVisibility(festivalId, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(festivalId, View.INVISIBLE);
            }

            // 今日背景
            if (isToday) {
                remoteViews.setViewVisibility(todayImageViewId, View.VISIBLE);
                remoteViews.setTextColor(textViewId, red1);
                remoteViews.setTextColor(lunarTextId, red1);
            } else {
                remoteViews.setViewVisibility(todayImageViewId, View.INVISIBLE);

                remoteViews.setTextColor(textViewId, color_667);
                remoteViews.setTextColor(lunarTextId, color_667);
            }
        } else
            remoteViews.setViewVisibility(gridItem, View.INVISIBLE);
    }

    private int getWeekTitleId(int j) {
        // Maps a 0-based column, 0 for Sunday through 6 for Saturday, to its title view. Any other
        // value returns 0.
        int idResource = 0;
        switch (j) {
            case 0:
                idResource = R.id.alc_week_sun;
                break;
            case 1:
                idResource = R.id.alc_week_mon;
                break;
            case 2:
                idResource = R.id.alc_week_tue;
                break;
            case 3:
                idResource = R.id.alc_week_wed;
                break;
            case 4:
                idResource = R.id.alc_week_thu;
                break;
            case 5:
                idResource = R.id.alc_week_fri;
                break;
            case 6:
                idResource = R.id.alc_week_sat;
                break;
        }
        return idResource;
    }

    @Override
    protected String getEnabledEventId() {
        return "widget_solar_4x4_enable";
    }

    @Override
    protected String getDisabledEventId() {
        return "widget_solar_4x4_disable";
    }
}
