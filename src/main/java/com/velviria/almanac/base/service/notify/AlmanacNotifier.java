/*
 * Builds and posts the app's notifications: per-city weather alarm pushes, a sticky week strip of
 * almanac days, an ongoing weather-and-lunar card, and a daily almanac reminder with an optional
 * expanded view. Each notification has its own id (1021 for the week strip, 1031 for the weather
 * card, the layout id for the daily one, a random-offset id for alarms), and the matching show and
 * cancel methods must use the same id. Every builder-based path calls ensureChannel first, so on
 * Android 8 and later the shared channel exists before the notification is posted. Devices without
 * custom or expanded notification support get a bare Notification filled in field by field. The
 * wear action depends on shared static state, wearOpenIntent, being set.
 */
package com.velviria.almanac.base.service.notify;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.velviria.alg.lunar.Lunar;
import com.velviria.alg.lunar.LunarCalendar;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.base.R;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.service.MonitorService;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.voice.ServiceActivityProvider;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.NewsItem;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherNow;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.callback.WeatherCallbacks;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.util.date.WeekUtils;
import com.velviria.almanac.util.date.YiJiUtils;
import com.velviria.almanac.util.view.SpanUtil;
import com.velviria.base.http.error.HttpError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.util.RandomUtil;
import oms.mmc.util.SharedPrefsUtil;

/**
 * 通知相关工具
 *
 */
public class AlmanacNotifier {

    /**
     * Title, "yi" and "ji" text colors all resolve to black; they are applied as foreground spans
     * in the daily notification.
     */
    private static final int titleColor = Color.rgb(0,0,0);
    private static final int yiColor = Color.rgb(0,0,0);
    private static final int jiColor = Color.rgb(0,0,0);
    /**
     * Public, mutable flag read only by showWeatherView, and only when the stored content text is
     * non-empty: true selects white text, false selects the red and dark-grey scheme.
     */
    public  static boolean darkTheme=false;
    private static final int backgroundColor = Color.rgb(228, 199, 157);//背景色
    private static final int defaultTextColor = Color.rgb(0, 0, 0);//默认的文本色
    /**
     * Shared static intent for the wear "open" action; addWearAction skips the action while this
     * is null.
     */
    private static PendingIntent wearOpenIntent;
    /**
     * A layout resource id reused as the daily notification id, so showDailyNotification's cancel
     * and notify calls target the same entry.
     */
    private static final int dailyNotifyId = R.layout.almanac_notify_layout;

    /**
     * 推送天气闹钟
     *
     * @param context 上下文
     */
    public static void pushWeatherAlarms(Context context) {
        // 获取闹钟关注的城市列表
        List<CityInfo> alarmInfos = WeatherFacade.getCityList(context);
        // A null or empty city list means no alarms are configured, so nothing is pushed.
        if (alarmInfos == null || alarmInfos.size() <= 0) {
            return;
        }

        // 循环触发闹钟
        for (int i = 0; i < alarmInfos.size(); i++) {
            CityInfo info = alarmInfos.get(i);
            // Invalid or null entries are skipped one by one, so one bad city does not stop the
            // rest of the loop.
            if (info == null || !info.isValid()) {
                continue;
            }

            LogUtil.debug("[weather alarm] push city:" + info.city);

            // 将该关注的城市置为当前城市（用于推送天气结果）
            long time = WeatherFacade.insertCityRecord(context, info.city, WeatherFacade.getCurrentCity());
            // -1 from insertCityRecord marks a failed insert; without a valid alarm time there is
            // nothing to compare the forecast against.
            if (time == -1L) {
                continue;
            }

            // 拿到该城市缓存的天气列表
            List<NewsItem> forecasts = WeatherFacade.listForecasts(info.city);
            if (forecasts == null || forecasts.isEmpty()) {
                continue;
            }

            // 用最新的一条天气数据和闹钟设置的时间对比
            NewsItem forecast = forecasts.get(0);
            // The first cached forecast is taken as the newest; its pubDate must parse to a time,
            // and -1 means it did not.
            long forecastTime = WeatherFacade.getUpdateTime(forecast.pubDate);
            if (forecastTime == -1L) {
                continue;
            }

            // 已推送过的天气不再推送
            if (WeatherFacade.hasCity(context, forecast.pubDate)) {
                continue;
            }

            // 判断天气的时间是否晚于闹钟的时间
            if (forecastTime > time)
                pushWeatherNotification(context, forecast);
        }
    }

    /**
     * 推送闹钟天气通知信息
     *
     * @param context  上下文
     * @param forecast 天气数据
     */
    public static void pushWeatherNotification(Context context, NewsItem forecast) {
        // The id is 111990 plus a RandomUtil value and serves as both the notification id and the
        // PendingIntent request code, so this push carries its own intent instead of updating
        // another one.
        int id = RandomUtil.random(6) + 111990;

        // NEW_TASK is needed because the activity is started from a notification outside any
        // existing task; the extra passes the location name to the main screen.
        Intent intent = new Intent(context, WeatherFacade.getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ext_data", WeatherFacade.getLocationName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = buildNotification(context, forecast.title, forecast.description, R.drawable.almanac_ic_launcher);
        notification.contentIntent = pendingIntent;
        // The icon field is assigned again after build, so the launcher icon stays as the small
        // icon whatever buildNotification set.
        notification.icon = R.drawable.almanac_ic_launcher;
        NotificationManagerCompat.from(context).notify(id, notification);

        // The flag is set after notify, so if posting throws, the forecast stays unmarked and can
        // be pushed again.
        WeatherFacade.setCityFlag(context, forecast.pubDate, true);
    }

    /**** 显示日历通知 ****/

    public static void showWeekNotification(Context context) {
        // The local-notify preference gates the whole week strip; with it off, nothing is built or
        // posted.
        if (!PreferenceUtils.isShowLocalNotify(context)) {
            LogUtil.error("[notify] Unenable notify");
            return;
        }

        // 准备加载需要显示的数据
        List<AlmanacData> mDatas = AlmanacHelper.getAlmanacList(context, Calendar.getInstance());
        // getAlmanacList is given today's calendar; each returned day is bound to one column of
        // the week layout.
        LogUtil.error("[notifi] week mDatas length= " + mDatas.size());

        RemoteViews remote = new RemoteViews(context.getPackageName(), R.layout.alc_notifaction_time_stickly);

        // 获取这次显示的 星期标题数组
        String[] weekNames = WeekUtils.getShortWeekNames(context);
        // Index i picks both the view-id suffix and the week name, so weekNames must hold at least
        // one entry per almanac day or the array access throws.
        for (int i = 0; i < mDatas.size(); i++) {
            bindWeekDay(context, remote, mDatas.get(i), weekNames[i], i);
        }

        // 当天日期的图标
        String iconName = String.format("alc_notifi_caledar_day%d", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        int resid = ResourceUtils.getDrawableResourceId(context, iconName);

        // CLEAR_TOP together with NEW_TASK reuses an existing calendar screen rather than stacking
        // a new one; the extra tags the launch as coming from the notification.
        Intent intent = new Intent(context, AlmanacPageProvider.getCalendarPageClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ext_data_1", "tag_from_notify");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification;
        if (DeviceIdUtil.supportsCustomNotification()) {
            // ensureChannel creates the channel on Android 8 and later and returns its id;
            // setChannelId then sets the same literal id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ensureChannel(context));
            String channel = "com.oms.almanac";
            builder.setChannelId(channel);
            builder.setSmallIcon(resid);
            builder.setContent(remote);
            builder.setContentIntent(pendingIntent);
            builder.setPriority(Notification.PRIORITY_HIGH);
            notification = builder.build();
        } else {
            // Fallback for devices without custom notification support: the RemoteViews, icon and
            // intent are set directly on a plain Notification.
            notification = new Notification();
            notification.icon = resid;
            notification.contentView = remote;
            notification.contentIntent = pendingIntent;
        }
        // 1021 identifies the week strip for both notifyById and cancelWeekNotification; the
        // monitor is given the same notification and id.
        notifyById(context, notification, 1021);
        MonitorService.startMonitor(context, notification, 1021);
    }

    public static void cancelWeekNotification(Context context) {
        cancelById(context, 1021);
    }

    /**
     * Fills one day column of the week strip, located by dayId. Each view id is resolved by name,
     * so dayId 3 addresses alc_notifi_stickly_week_3, alc_notifi_stickly_day_3, and so on.
     */
    private static void bindWeekDay(Context context, RemoteViews remote,AlmanacData weekData, String week, int dayId) {
        int weekResId = ResourceUtils.getIdResourceId(context, String.format("alc_notifi_stickly_week_%d", dayId));
        int dayResId = ResourceUtils.getIdResourceId(context, String.format("alc_notifi_stickly_day_%d", dayId));
        int lunarResId = ResourceUtils.getIdResourceId(context, String.format("alc_notifi_stickly_jieri_%d", dayId));
        int containerId = ResourceUtils.getIdResourceId(context, String.format("alc_notifi_stickly_container_%d", dayId));
        int backgroundId = ResourceUtils.getIdResourceId(context, String.format("alc_notifi_stickly_background_%d", dayId));

        int wEnullbg = context.getResources().getColor(R.color.oms_mmc_white);
        int wFontColor = context.getResources().getColor(R.color.alc_notifi_stickly_gray);
        int weekColor = context.getResources().getColor(R.color.alc_notifi_stickly_weekend);
        int holiday = context.getResources().getColor(R.color.alc_notifi_stickly_holiday);

        // Weekends and holidays share one "red" color set for all three texts.
        boolean isRed = weekData.isWeekEnd || weekData.isHoliday;
        boolean isJieri = weekData.isLunarDay;

        // 设置星期
        remote.setTextViewText(weekResId, week);
        remote.setTextViewText(dayResId, String.valueOf(weekData.solarDay));
        remote.setTextViewText(lunarResId, weekData.lunarDayStr);

        // 设置颜色
        if (isRed) {
            remote.setTextColor(weekResId, weekColor);
            remote.setTextColor(dayResId, weekColor);
            remote.setTextColor(lunarResId, weekColor);
        } else {
            remote.setTextColor(weekResId, wEnullbg);
            remote.setTextColor(dayResId, wFontColor);
            remote.setTextColor(lunarResId, wFontColor);
        }
        // Runs after the red/normal branch, so for non-lunar days the lunar text always ends up in
        // the holiday color, even on weekends.
        if (!isJieri)
            remote.setTextColor(lunarResId, holiday);

        //设置背景
        if (DateUtils.isSameDay(weekData.solar, Calendar.getInstance()))
            remote.setViewVisibility(backgroundId, View.VISIBLE);
        else
            remote.setViewVisibility(backgroundId, View.INVISIBLE);

        long dateInt = weekData.solar.getTimeInMillis();
        Intent intent = new Intent(context, AlmanacPageProvider.getCalendarPageClass());
        intent.putExtra("ext_data", dateInt);
        // The request code is the day's epoch seconds cast to int, so each column gets a distinct
        // code and FLAG_UPDATE_CURRENT does not overwrite another day's intent; adjacent days
        // differ by 86400.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (dateInt / 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remote.setOnClickPendingIntent(containerId, pendingIntent);
    }
    /**** 天气通知 ****/

    /**
     * 刷新天气预报信息显示
     *
     * @param context 上下文对象
     */
    public static void refreshWeatherNotification(Context context) {
        // Forces a refresh; updateWeatherNotification does not read the force argument.
        AlmanacNotifier.updateWeatherNotification(context, true);
    }

    /**
     * Notification 显示天气预报信息
     *
     * @param context 上下文对象
     */
    public static void updateWeatherNotification(Context context, boolean force) {
        // Every exception, including those thrown by showWeatherView, is printed and swallowed, so
        // a failure leaves the previous weather card as it was.
        try {
            // Posts nothing while the local-weather preference is off.
            if (!PreferenceUtils.isShowLocalWeth(context)) {
                return;
            }

            List<CityInfo> list = (ArrayList<CityInfo>) WeatherFacade.getCityList(context);
            //如果为空，则处于未设置城市状态，显示不带天气的通知
            CityInfo info = null;
            // Only the first city in the list is shown. With no city, the card is still posted,
            // with an empty city name and the temperature and weather views hidden.
            if (list != null && list.size() > 0) {
                info = list.get(0);
            }
            if (info == null) {
                showWeatherView(context, null, null, null);
                return;
            }

            String city = info.city;
            WeatherNow now = null;
            WeatherResponse.WeatherResult result = WeatherFacade.getWeatherInfo(city);
            if (result != null) {
                now = result.now;
            }
            AqiResponse.AirResult air = WeatherFacade.getWeatherDetail(city);
            Intent serviceIntent = new Intent(context, WeatherFacade.getServiceClass());

            // Missing current weather starts the weather service with the last city name, so a
            // later refresh can pick up fresh data.
            if (now == null) {
                serviceIntent.putExtra("ext_data", WeatherFacade.getLastCityName());
                KeyboardUtil.startService(context, serviceIntent);
            }
            // Missing air data in the non-full edition starts the service again with the same
            // Intent; putExtra replaces the earlier "ext_data" value with the display name.
            if (air == null && !AppEditionUtils.isFullEdition(context)) {
                serviceIntent.putExtra("ext_data", WeatherFacade.getCityDisplayName());
                KeyboardUtil.startService(context, serviceIntent);
            }
            showWeatherView(context, city, now, air);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the ongoing weather card (id 1031) from optional weather parts; a null keyCity, now or
     * air each degrade to blank or hidden fields rather than failing.
     */
    private static void showWeatherView(Context context, String keyCity, WeatherNow now, AqiResponse.AirResult air) throws Exception {
        RemoteViews remote = new RemoteViews(context.getPackageName(), R.layout.alc_notifaction_weth_stickly2);
        AlmanacHelper.getAlmanacData(context, Calendar.getInstance());
        Intent intent = new Intent(context, WeatherFacade.getMainActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ext_data", WeatherFacade.getDefaultCity());
        PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Both texts come from shared preferences with an empty default; empty values leave the
        // layout's own text in place.
        String yi=(String) SharedPrefsUtil.get(context, "alc_main_shunli_yi", "");
        String jishen=(String) SharedPrefsUtil.get(context, "alc_main_shunli_content", "");
        if(!TextUtils.isEmpty(yi)){
            remote.setTextViewText(R.id.tv_yi, "宜  "+ yi);
        }
        // Text colors are applied only when the content text is non-empty, and darkTheme selects
        // white or the red/dark-grey scheme.
        if(!TextUtils.isEmpty(jishen)){
            remote.setTextViewText(R.id.tv_content,jishen);
            if (darkTheme) {
                remote.setTextColor(R.id.alc_weth_notify_city_name_tv, Color.parseColor("#ffffff"));
                remote.setTextColor(R.id.alc_weth_notify_wethername, Color.parseColor("#ffffff"));
                remote.setTextColor(R.id.alc_weth_notify_temp_tv, Color.parseColor("#ffffff"));
                remote.setTextColor(R.id.alc_weth_notify_temp_tv_du, Color.parseColor("#ffffff"));
                remote.setTextColor(R.id.alc_weth_notify_lunar_tv, Color.parseColor("#ffffff"));
                remote.setTextColor(R.id.tv_yi, Color.parseColor("#ffffff"));
                remote.setTextColor(R.id.tv_content, Color.parseColor("#ffffff"));
            }else{
                remote.setTextColor(R.id.alc_weth_notify_city_name_tv, Color.parseColor("#AC1F18"));
                remote.setTextColor(R.id.alc_weth_notify_wethername, Color.parseColor("#AC1F18"));
                remote.setTextColor(R.id.alc_weth_notify_temp_tv, Color.parseColor("#AC1F18"));
                remote.setTextColor(R.id.alc_weth_notify_temp_tv_du, Color.parseColor("#AC1F18"));
                remote.setTextColor(R.id.alc_weth_notify_lunar_tv, Color.parseColor("#AC1F18"));
                remote.setTextColor(R.id.tv_yi, Color.parseColor("#AC1F18"));
                remote.setTextColor(R.id.tv_content,Color.parseColor("#393733"));
            }
        }


        String cityName = keyCity;
        if (TextUtils.isEmpty(cityName)) cityName = "";
        remote.setTextViewText(R.id.alc_weth_notify_city_name_tv, cityName);

        // The update time is recorded only when current weather is present, so a card without
        // weather does not count as a refresh.
        if (now != null) {
            WeatherFacade.setUpdateTime(context, System.currentTimeMillis());
            remote.setTextViewText(R.id.alc_weth_notify_temp_tv, now.temperature);
            remote.setTextViewText(R.id.alc_weth_notify_wethername, now.text);
            remote.setViewVisibility(R.id.alc_weth_notify_temp_tv, View.VISIBLE);
            remote.setViewVisibility(R.id.alc_weth_notify_wethername, View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the absent temperature and weather name take no space.
            remote.setViewVisibility(R.id.alc_weth_notify_temp_tv, View.GONE);
            remote.setViewVisibility(R.id.alc_weth_notify_wethername, View.GONE);
        }

        // 今日黄历
        Lunar lunar = LunarCalendar.solarToLunar(Calendar.getInstance());
        String str = getFormattedString(context, R.string.alc_ntfy_daily_lunar,
                Lunar.getLunarMonthString(lunar.getLunarMonth()),
                Lunar.getLunarDayString(lunar.getLunarDay()));
        remote.setTextViewText(R.id.alc_weth_notify_lunar_tv, str);

        // The default drawable is used until now has a non-empty code, which getCityIndex maps to
        // an icon; the same id serves as small icon and, decoded, as large icon.
        int code = R.drawable.alc_weather_code_99;
        if (now != null && !TextUtils.isEmpty(now.code)) {
            code = WeatherFacade.getCityIndex(context, now.code);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), code);
        Notification notify;
        if (DeviceIdUtil.supportsCustomNotification()) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ensureChannel(context));
            builder.setSmallIcon(code);
            builder.setContent(remote);
            builder.setContentIntent(pintent);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.setWhen(System.currentTimeMillis());
            builder.setLargeIcon(bitmap);
            notify = builder.build();
        } else {
            notify = new Notification();
            notify.icon = code;
            notify.contentView = remote;
            notify.contentIntent = pintent;
            notify.priority = Notification.PRIORITY_MAX;
        }
        // Assigned after build, this replaces all flags with ongoing and no-clear, so the user
        // cannot swipe the card away.
        notify.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notifyById(context, notify, 1031);
    }

    /**
     * Fetches current weather for the first saved city asynchronously, then shows the daily
     * notification. An empty list or a request error shows it without weather; a null result shows
     * nothing.
     */
    public static void fetchWeatherNotification(final Context context) {
        List<CityInfo> list = WeatherFacade.getCityList(context);

        if (list != null && !list.isEmpty()) {
            CityInfo info = list.get(0);

            // The character 市 is removed from the city name before it is used as the request key.
            String keyCity = info.city.replace("市", "");
            WeatherFacade.requestIndex(keyCity, WeatherFacade.getWeatherTitle(), new WeatherCallbacks.AirResultCallback() {
                @Override
                public void onResultLoaded(WeatherResponse.WeatherResult weatherResult) {
                    // A null result returns without posting, unlike onError, which still shows the
                    // notification.
                    if (weatherResult == null) return;
                    showDailyNotification(context, weatherResult.now);
                }

                @Override
                public void onError(HttpError httpError) {
                    showDailyNotification(context, null);
                }
            });
        } else {
            showDailyNotification(context, null);
        }
    }
    @TargetApi(16)
    private static void showDailyNotification(Context context, WeatherNow weatherNow) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The previous daily notification is cancelled before rebuilding, so only one daily
        // reminder stays visible.
        manager.cancel(dailyNotifyId);
        Calendar calNow = Calendar.getInstance();
        AlmanacData mAlmanaData = AlmanacHelper.getAlmanacData(context, calNow);
        int icon = calNow.get(Calendar.DAY_OF_MONTH);
        // The "yi" and "ji" lists are joined with '#'; replacing it with a space gives readable
        // text, e.g. "a#b" becomes "a b".
        String yiStr = mAlmanaData.yidata.toString().replace("#", " ");
        String jiStr = mAlmanaData.jidata.toString().replace("#", " ");
        Intent intent = new Intent();
        intent.setClass(context, AlmanacPageProvider.getCalendarDetailClass());
        // The non-full edition opens the service activity instead of the calendar detail; the
        // extra is added to whichever intent is finally chosen.
        if (!AppEditionUtils.isFullEdition(context)) {
            intent = new Intent(context, ServiceActivityProvider.getActivityClass());
        }
        intent.putExtra("ext_data_1", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar aCalendar = Calendar.getInstance();
        long dateInt = aCalendar.getTimeInMillis();

        final int cPrefTheme = AlcConfig.getPrefTheme(context);

        boolean showLocalWeth = PreferenceUtils.isShowLocalWeth(context);//是否需要显示天气

        RemoteViews remote = new RemoteViews(context.getPackageName(), R.layout.alc_ntfy_daily_default);

        Notification myNotify;
        SpannableStringBuilder titleText = new SpannableStringBuilder();
        // c holds the lunar month and day; nLun holds the two zodiac names filled into the
        // alc_ntfy_xc format.
        String c = getFormattedString(context, R.string.alc_ntfy_daily_lunar,
                Lunar.getLunarMonthString(mAlmanaData.lunarMonth),
                Lunar.getLunarDayString(mAlmanaData.lunarDay));
        String nLun = getFormattedString(context, R.string.alc_ntfy_xc,
                Lunar.getAnimal(mAlmanaData.animal), Lunar.getAnimal(mAlmanaData.animalzc));
        SpanUtil.append(titleText, c, new ForegroundColorSpan(titleColor));
        SpanUtil.append(titleText, "  " + nLun, new ForegroundColorSpan(titleColor));
        remote.setTextViewText(R.id.alc_ntfy_title, titleText);
        SpannableStringBuilder text = new SpannableStringBuilder();
        SpanUtil.append(text, YiJiUtils.getYiText(context, cPrefTheme)+"：", new RelativeSizeSpan(1.2f));
        SpanUtil.append(text, yiStr);
        remote.setTextViewText(R.id.alc_ntfy_yi, text);
        text = new SpannableStringBuilder();
        SpanUtil.append(text, YiJiUtils.getJiText(context, cPrefTheme)+"：", new RelativeSizeSpan(1.2f));
        SpanUtil.append(text, jiStr);
        remote.setTextViewText(R.id.alc_ntfy_ji, text);
        remote.setViewVisibility(R.id.alc_ntfy_yunshi, View.GONE);

        // showYunshi is the icon for the expanded view: 0 (none) when weather display is off,
        // otherwise a solar-day icon, and it is replaced below whenever weatherNow is non-null.
        int showYunshi = 0;
        if (showLocalWeth) {
            showYunshi = ResourceUtils.getSolarIconResId(context, aCalendar.get(Calendar.DAY_OF_MONTH));
        }
        String tempStr = null;
        if (weatherNow != null) {
            // The temperature goes through WeatherFacade.getCityName; an empty result hides the
            // temperature view.
            String cTemp = WeatherFacade.getCityName(weatherNow.temperature);//获取天气的温度
            tempStr = cTemp;
            if (!TextUtils.isEmpty(cTemp)) {
                remote.setViewVisibility(R.id.alc_ntfy_daily_weth_temp, View.VISIBLE);
                remote.setTextViewText(R.id.alc_ntfy_daily_weth_temp, cTemp);
            } else {
                remote.setViewVisibility(R.id.alc_ntfy_daily_weth_temp, View.GONE);
            }
            // With weather present, the icon falls back to the default weather drawable and is
            // mapped from the code when one exists; the compact view gets the icon only in the
            // mapped case.
            showYunshi = R.drawable.alc_weather_code_99;
            if (!TextUtils.isEmpty(weatherNow.code)) {
                showYunshi = WeatherFacade.getCityIndex(context, weatherNow.code);//根据天气代码获取图标
                remote.setImageViewResource(R.id.alc_ntfy_icon, showYunshi);
            }
        }

        if (DeviceIdUtil.supportsExpandedNotification()) {
            RemoteViews bigRemote = new RemoteViews(context.getPackageName(), R.layout.alc_ntfy_daily_hasjb);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ensureChannel(context));
            String channel = "com.oms.almanac";
            builder.setChannelId(channel);
            // The small icon is chosen by day of month, the same way as in the week strip.
            builder.setSmallIcon(ResourceUtils.getDrawableResourceId(context, String.format(
                    "alc_notifi_caledar_day%d", icon)));
            builder.setContent(remote);
            builder.setContentIntent(pendingIntent);
            builder.setWhen(dateInt);
            builder.setAutoCancel(true);
            addWearAction(context, builder);
            myNotify = builder.build();
            // bigRemote is attached by reference before it is filled; the calls below still change
            // the same object, which is posted later by notifyById.
            myNotify.bigContentView = bigRemote;
            //设置大View显示内容
            if (!TextUtils.isEmpty(tempStr)) {
                bigRemote.setViewVisibility(R.id.alc_ntfy_daily_weth_temp, View.VISIBLE);
                bigRemote.setTextViewText(R.id.alc_ntfy_daily_weth_temp, tempStr);
            } else {
                bigRemote.setViewVisibility(R.id.alc_ntfy_daily_weth_temp, View.GONE);
            }
            // 0 means no icon was chosen, so the layout's default image stays.
            if (showYunshi != 0) {
                bigRemote.setImageViewResource(R.id.alc_ntfy_icon, showYunshi);
            }

            SpannableStringBuilder tileTxt = new SpannableStringBuilder();
            SpanUtil.append(tileTxt, c, new RelativeSizeSpan(1.2f), new ForegroundColorSpan(titleColor));
            bigRemote.setTextViewText(R.id.alc_ntfy_title, tileTxt);
            bigRemote.setTextViewText(R.id.alc_ntfy_daily_lunar, nLun);
            bigRemote.setViewVisibility(R.id.alc_ntfy_daily_shichen, View.GONE);
            SpannableStringBuilder yiTxt = new SpannableStringBuilder();
            SpanUtil.append(yiTxt, yiStr, new ForegroundColorSpan(yiColor));
            bigRemote.setTextViewText(R.id.alc_ntfy_yi_label, YiJiUtils.getYiText(context, cPrefTheme)+"：");
            bigRemote.setTextViewText(R.id.alc_ntfy_yi, yiTxt);
            SpannableStringBuilder jiTxt = new SpannableStringBuilder();
            SpanUtil.append(jiTxt, jiStr, new ForegroundColorSpan(jiColor));
            bigRemote.setTextViewText(R.id.alc_ntfy_ji_label, YiJiUtils.getJiText(context, cPrefTheme)+"：");
            bigRemote.setTextViewText(R.id.alc_ntfy_ji, jiTxt);
        } else {//SDK 16之前使用
            // Fallback without expanded support: a plain Notification with the launcher icon, the
            // compact view only, and auto-cancel set as a flag.
            myNotify = new Notification();
            myNotify.icon = R.drawable.almanac_ic_launcher;
            myNotify.contentView = remote;
            myNotify.contentIntent = pendingIntent;
            myNotify.when = dateInt;
            myNotify.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        // The daily notification uses dailyNotifyId for both posting and monitoring; an analytics
        // event is recorded after posting.
        notifyById(context, myNotify, dailyNotifyId);
        MonitorService.startMonitor(context, myNotify, dailyNotifyId);
        MobclickAgent.onEvent(context, "每日提醒", "提醒");

    }
    public static void cancelWeatherNotification(Context context) {
        cancelById(context, 1031);
    }
    /**
     * Resolves a string resource and formats it with the given arguments via Context.getString.
     */
    private static String getFormattedString(Context context, int id, Object... args) {
        return context.getString(id, args);
    }

    private static void notifyById(Context context, Notification notification, int id) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        manager.notify(id, notification);
    }

    private static void cancelById(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Builds a standard text notification on the shared channel: launcher large icon, caller's
     * small icon, ticker and text from content, auto-cancel, max priority, and sound only when the
     * voice preference is on.
     */
    public static Notification buildNotification(Context context, String title, String content, @DrawableRes int icon) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ensureChannel(context));
        String channel = "com.oms.almanac";
        builder.setChannelId(channel);
        Resources res = context.getResources();
        builder.setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.almanac_ic_launcher));
        builder.setSmallIcon(icon);
        builder.setTicker(content);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        if (PreferenceUtils.isNotifyVoiceEnabled(context)) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setWhen(System.currentTimeMillis());
        addWearAction(context, builder);
        return builder.build();
    }

    /**
     * On Android 8 and later, registers the low-importance channel with no lights or vibration and
     * public lock-screen visibility, then returns its id. Re-creating an existing channel is
     * allowed, and the platform keeps a channel's importance once it exists. Earlier versions
     * return null, which NotificationCompat.Builder accepts there.
     */
    public static String ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com.oms.almanac", "顺历", NotificationManager.IMPORTANCE_LOW);
            channel.canBypassDnd();
            channel.canShowBadge();
            channel.enableLights(false);
            channel.setBypassDnd(false);
            channel.setDescription("顺历");
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);
            return "com.oms.almanac";
        } else {
            return null;
        }
    }

    /**
     * Adds the wear action only in the full edition and only once wearOpenIntent has been set;
     * otherwise the builder is left unchanged.
     */
    private static void addWearAction(Context context, NotificationCompat.Builder builder) {
        if (!AppEditionUtils.isFullEdition(context)) {
            return;
        }
        if (wearOpenIntent != null) {
            addWearOpenAction(context, "Open on wear", R.drawable.alc_action_open_wear, wearOpenIntent, builder);
        }
    }

    /**
     * The action is added through WearableExtender, so it shows on a paired wearable rather than
     * on the phone; it also turns on auto-cancel.
     */
    private static void addWearOpenAction(Context context, String title, int icon, PendingIntent intent, NotificationCompat.Builder builder) {
        NotificationCompat.WearableExtender wearAction = new NotificationCompat.WearableExtender();
        wearAction.addAction(new NotificationCompat.Action(icon, title, intent));
        builder.extend(wearAction);
        builder.setAutoCancel(true);
    }
}
