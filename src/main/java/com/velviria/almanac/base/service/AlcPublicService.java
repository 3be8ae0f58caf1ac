/*
 * Handles desktop pop-up requests that other modules send through an "ext_data" action extra.
 * onHandleIntent runs on the IntentService worker thread and routes the action to a festival or
 * solar-term dialog, weather dialogs, note dialogs, a one-pixel empty activity or a dialog
 * configured on the server. Each branch is gated by a user preference, and most also by whether
 * the app is the overseas edition. Dialogs open only when AppForegroundUtil.canShowDesktopWindow
 * allows it. Otherwise weather alerts are stored in WeatherDao and note intents in JishiDao, so
 * the matching "check" actions can replay them later. Daily marks in PreferenceUtils2 limit how
 * often festival, origin and empty screens appear.
 */
package com.velviria.almanac.base.service;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.almanac.calendar2.NoteDataProvider;
import com.velviria.almanac.base.bean.JieriJieqi;
import com.velviria.almanac.base.bean.MultiChannelApiBean;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyEmptyActivity;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyJieRiJieQiDialog;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyNotesDialog;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyOriginDialog;
import com.velviria.almanac.base.desktopnotify.DesktopNotifyWeatherDialog;
import com.velviria.almanac.base.cache.DbCacheUtils;
import com.velviria.almanac.base.util.AppForegroundUtil;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;
import com.velviria.almanac.db.jishi.JishiDao;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.GsonUtils;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.PreferenceUtils2;
import com.velviria.almanac.util.date.DateUtils;
import com.velviria.almanac.weather.cache.WeatherDao;
import com.velviria.almanac.weather.cache.WeatherRecord;
import com.velviria.core.log.AppLogger;

import java.util.Calendar;
import java.util.List;

import oms.mmc.util.OnlineConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 后台服务，供其它模块使用
 */
public class AlcPublicService extends AlcBaseIntentService {
    public AlcPublicService() {
        super(AlcPublicService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        // The action is read from the "ext_data" extra, not from Intent.getAction. An empty value
        // stops the service with no other effect.
        String action = intent.getStringExtra("ext_data");
        if (TextUtils.isEmpty(action)) {
            stopSelf();
            return;
        }
        AppLogger.logWithTag("DesktopNotify","AlcPublicService DesktopNotify=="+action);
        // If this preference is off, a festival action falls through to the later branches, which
        // do not match it, so nothing is shown.
        boolean isFestivalOpen = PreferenceUtils.getBooleanOr(getBaseContext(), "notify_festival_window", true);
        if (isFestivalOpen && "oms.mmc.desktop.notity".equals(action)) {
            // On the overseas edition the preference is read again with default false, so an unset
            // preference suppresses the dialog there. On other editions the re-read uses default
            // true, the same as the outer check.
            boolean isOverseasNotifySwitchOpen = AppEditionUtils.isOverseasEdition(getBaseContext());
            if (isOverseasNotifySwitchOpen) {
                boolean isNotifySwitchOpen = PreferenceUtils.getBooleanOr(getBaseContext(), "notify_festival_window", false);
                if (!isNotifySwitchOpen)
                    return;
            } else {
                boolean isNotifySwitchOpen = PreferenceUtils.getBooleanOr(getBaseContext(), "notify_festival_window", true);
                if (!isNotifySwitchOpen)
                    return;
            }
            // A null result skips the dialog.
            JieriJieqi jieriJieqi = (JieriJieqi) NoteDataProvider.getNoteForContext(getBaseContext());
            AppLogger.logWithTag("DesktopNotify", "是否允许弹窗" + AppForegroundUtil.canShowDesktopWindow(this));
            AppLogger.logWithTag("DesktopNotify","jieriJieqi="+jieriJieqi);
            if (jieriJieqi != null && AppForegroundUtil.canShowDesktopWindow(this) ) {
                // showOriginDialog checks this same daily mark, so it shows nothing for the rest
                // of the day once a festival dialog has opened.
                PreferenceUtils2.markDesktopNotifyToday(getBaseContext());

                Intent dialogIntent = new Intent(getBaseContext(), DesktopNotifyJieRiJieQiDialog.class);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialogIntent.putExtra("ext_data", jieriJieqi);
                getBaseContext().startActivity(dialogIntent);
            }
        } else if (PreferenceUtils.getBooleanOr(getBaseContext(), "notify_bad_weather_window", true) && !AppEditionUtils.isOverseasEdition(getBaseContext())
                && "action_desktop_weather_notify_key".equals(action)) {
            handleWeatherNotify(intent);
        } else if (PreferenceUtils.getBooleanOr(getBaseContext(), "notify_notes_window", true) && !AppEditionUtils.isOverseasEdition(getBaseContext())
                && "action_desktop_notes_notify_key".equals(action)) {
            // Note reminders go through showNotifyDialog with serializable true. When no window
            // may be shown, the intent is saved in JishiDao for later replay.
            showNotifyDialog(intent, DesktopNotifyNotesDialog.class, true);
        } else if (PreferenceUtils.getBooleanOr(getBaseContext(), "notify_notes_window", true) && !AppEditionUtils.isOverseasEdition(getBaseContext())
                && "action_desktop_temp_check_key".equals(action)) {
            // Loading pending tasks.
            AppLogger.logWithTag("DesktopNotify","service收到延时日程");
            // Replays the note intents that showNotifyDialog saved while windows were blocked.
            // Each one goes back through showNotifyDialog, which removes it from JishiDao when
            // shown, or passes it to savePendingIntent again when still blocked.
            List<Intent> intentList = JishiDao.getPendingIntents(getBaseContext());
            AppLogger.logWithTag("DesktopNotify","符合要求的延时任务有="+intentList.size());
            for (int i = 0; i < intentList.size(); i++) {
                showNotifyDialog(intentList.get(i), DesktopNotifyNotesDialog.class, true);
            }
        }else if (PreferenceUtils.getBooleanOr(getBaseContext(), "notify_bad_weather_window", true) && !AppEditionUtils.isOverseasEdition(getBaseContext())
                && "action_desktop_weather_check_key".equals(action)){
            // Replays one weather alert that handleWeatherNotify stored while windows were
            // blocked.
            checkWeatherEmergency();
        }else if(!"action_notify_user_habit_key".equals(action)){
            if ("oms.mmc.desktop.notity.by.origin".equals(action)){
                showOriginDialog();
            }else if ("oms.mmc.desktop.empty.by.origin".equals(action)){
                showEmptyDialog();
            }


        }
    }


    private void showEmptyDialog(){
        AppLogger.log("test_empty后台配置的1px");

        // The "alc_desktop_empty" config is JSON with a boolean "isOpen" and a "timeArray" of
        // hours. An empty value shows nothing.
        OnlineConfig.load(getBaseContext());
        String showRateConfig = OnlineConfig.getValue(getBaseContext(), "alc_desktop_empty");
        if (TextUtils.isEmpty(showRateConfig)) {
            return;
        }
        AppLogger.log("test_empty" + showRateConfig);

        try {
            AppLogger.log("test_empty--是否没有activity在后台"+AppForegroundUtil.hasNoBackgroundActivity(getBaseContext()));
            JSONObject object = new JSONObject(showRateConfig);
            // A missing "timeArray" throws a JSONException, which is caught below, so nothing is
            // shown.
            JSONArray timeArray = object.getJSONArray("timeArray");
            if (timeArray != null && timeArray.length() > 0) {
                int length = timeArray.length();
                boolean isOpen = object.optBoolean("isOpen", false);
                // Each index is a separate daily slot with its own mark in PreferenceUtils2. The
                // first slot not yet used today whose hour has been reached gets marked and
                // launched, so at most one activity opens per call, and only when isOpen is true.
                // Example: timeArray [8, 20] at 21:00 with slot 0 already used today selects slot
                // 1, and 21 >= 20, so it fires and marks slot 1.
                for (int i = 0; i < length; i++) {
                    AppLogger.log("test_empty第" + i + "次能否弹"+ !PreferenceUtils2.isOnePxNotifyToday(getBaseContext(), i));
                    if (!PreferenceUtils2.isOnePxNotifyToday(getBaseContext(), i)) {
                        // A slot that is not a valid int defaults to hour 6.
                        int time = timeArray.optInt(i, 6);
                        AppLogger.log("test_empty时间" + time);
                        if (isOpen) {
                            Calendar calendar = Calendar.getInstance();
                            int hour = calendar.get(Calendar.HOUR_OF_DAY);
                            if (hour >= time) {
                                AppLogger.log("test_empty符合，弹出");
                                PreferenceUtils2.markOnePxNotifyToday(getBaseContext(), i);
                                // The event label is the formatted date, an underscore and the
                                // slot hour.
                                EventTracker.onDesktopEmpty(getBaseContext(), DateUtils.formatYearMonthDay(getBaseContext(), calendar) + "_" + time);

                                Intent intent = new Intent(getApplicationContext(), DesktopNotifyEmptyActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                                break;
                            }
                        }

                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a dialog from a server-provided list of entries with time windows, at most once per
     * day.
     */
    private void showOriginDialog(){
        AppLogger.log("test_notify后台配置的提醒");
        if (!AppForegroundUtil.canShowDesktopWindow(this)) {
            return;
        }
        // This is the same daily mark the festival branch sets. An origin dialog is therefore
        // skipped on any day a festival dialog or an earlier origin dialog has already been shown.
        if (PreferenceUtils2.isDesktopNotifyToday(getBaseContext())) {
            return;
        }
        long currentTimeSecond = System.currentTimeMillis() / 1000;
        // The cached value is a JSON array. Each element is turned into a string and parsed by
        // Gson into a MultiChannelApiBean, and elements that parse to null are skipped.
        CacheEntry cacheEntry = DbCacheUtils.getRecord(this, "local_notify_window");
        if (cacheEntry == null || cacheEntry.getValue() == null) {
            return;
        }
        try {
            AppLogger.log("test_notify有数据");

            JSONArray jsonArray = new JSONArray(cacheEntry.getValue());
            for (int i = 0; i < jsonArray.length(); i++) {
                MultiChannelApiBean multiChannelApiBean = GsonUtils.fromJson(jsonArray.getString(i), MultiChannelApiBean.class);
                if (multiChannelApiBean == null) {
                    continue;
                }
                // Both bounds are exclusive and in seconds. Example: startAt 1000 and endAt 2000
                // show the dialog at now 1500 but not at now 2000. Only the first matching entry
                // is shown.
                if (multiChannelApiBean.getStartAt() < currentTimeSecond && multiChannelApiBean.getEndAt() > currentTimeSecond) {
                    AppLogger.log("test_notify符合，去探查");
                    PreferenceUtils2.markDesktopNotifyToday(getBaseContext());
                    Intent intent = new Intent(getBaseContext(), DesktopNotifyOriginDialog.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ext_data", multiChannelApiBean);
                    getBaseContext().startActivity(intent);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkWeatherEmergency() {
        WeatherDao weatherDao = new WeatherDao(getBaseContext());
        // Handles only one stored alert per call.
        final WeatherRecord record = weatherDao.getActiveRecord();
        if (record != null) {
            try {
                // The record is deleted before it is parsed or shown, so it is consumed once. A
                // parse failure, a filtered-out alert or a blocked window all leave nothing to
                // retry.
                weatherDao.deleteRecord(record.id);
                weatherDao.close();
                JSONObject jsonObject = new JSONObject(record.actionContent);
                JSONObject jo = jsonObject.getJSONObject("extra");
                int actionId = jsonObject.optInt("id");
                String situation = jo.optString("situation");
                // This is the same filter handleWeatherNotify applies to live alerts.
                if (actionId == 12 && "weather_emergency".equals(situation)) {
                    showWeatherNotify(record.title, record.contentText, jo.optString("cityid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleWeatherNotify(Intent intent) {
        String title = intent.getStringExtra("ext_data_1");
        String content = intent.getStringExtra("ext_data_2");
        String actionContent = intent.getStringExtra("ext_data_3");

        // actionContent must be JSON with an "extra" object. Null or malformed content throws, and
        // the catch swallows it, so the alert is neither shown nor stored.
        try {
            JSONObject jsonObject = new JSONObject(actionContent);
            JSONObject jo = jsonObject.getJSONObject("extra");
            // When a window is allowed, only qualifying emergencies open a dialog. When it is not,
            // the raw alert is stored whatever its id, and checkWeatherEmergency filters it later.
            if (AppForegroundUtil.canShowDesktopWindow(getBaseContext())) {
                int actionId = jsonObject.optInt("id");
                String situation = jo.optString("situation");
                if (actionId == 12 && "weather_emergency".equals(situation)) {
                    showWeatherNotify(title, content, jo.optString("cityid"));
                }
            } else {
                WeatherDao weatherDao = new WeatherDao(getBaseContext());
                weatherDao.insertRecord(title, content, actionContent);
                weatherDao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWeatherNotify(String title, String content, String cityId) {
        // This Intent is never started. It only carries extras that showNotifyDialog copies onto
        // the dialog intent.
        Intent intent = new Intent(getBaseContext(), AlcPublicService.class);
        intent.putExtra("action_desktop_weather_notify_title", title);
        intent.putExtra("action_desktop_weather_notify_content", content);
        intent.putExtra("action_desktop_weather_notify_city_id", cityId);
        intent.putExtra("ext_data", "action_desktop_weather_notify_key");
        // With serializable false, a blocked window drops this alert instead of saving it to
        // JishiDao.
        showNotifyDialog(intent, DesktopNotifyWeatherDialog.class, false);
    }

    private void showNotifyDialog(Intent intent, Class<? extends Activity> cls, boolean serializable) {
        AppLogger.logWithTag("DestopTestLog","是否有前台程序"+!AppForegroundUtil.canShowDesktopWindow(this));
        // An intent without extras is never shown. When the window is blocked and serializable is
        // true, it is still saved for the "action_desktop_temp_check_key" replay.
        if (intent.getExtras() == null || !AppForegroundUtil.canShowDesktopWindow(this)) {
            if (!AppForegroundUtil.canShowDesktopWindow(this) && serializable) {
                AppLogger.logWithTag("DesktopNotify","有应用在前台，保存日程延时");
                JishiDao.savePendingIntent(getBaseContext(), intent);
            }
            return;
        }

        Intent dialogIntent = new Intent(getBaseContext(), cls);
        if (serializable) {
            // Removes the intent from the pending store before showing it, so a replayed note is
            // shown only once.
            JishiDao.removePendingIntent(getBaseContext(), intent);
        }
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every extra of the source intent, including "ext_data", is copied onto the dialog
        // intent.
        dialogIntent.putExtras(intent.getExtras());
        getBaseContext().startActivity(dialogIntent);
    }
}
