/*
 * Shows the app's settings screen and saves each choice the moment it is made. The setup methods
 * run by initViews read each preference once, show it in a switch or label, and keep copies of
 * many of them in fields. Switch toggles go to onSettingSwitchChecked and picker choices go to
 * onSelected, and both write straight to PreferenceUtils or AssistantCache. On exit,
 * applyChangesAndFinish reads the same values again and logs analytics for any that differ. If a
 * value that affects the display moved, it clears caches and relaunches the app; otherwise it just
 * finishes. The setup copies are taken in onCreate, so they hold the state from before any change
 * made on this visit.
 */
package com.velviria.almanac.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.ServiceLocator;
import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.activity.AlcBaseAdActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.assistant.AssistantCache;
import com.velviria.almanac.base.cache.cache.CacheManager;
import com.velviria.almanac.base.dialog.PushNotifyDialogBase;
import com.velviria.almanac.base.service.PublicHolidayRemindService;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.base.view.AlcSettingSwitchView;
import com.velviria.almanac.setting.SettingNavigator;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.web.ModuleProxy;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.settings.message.CacheHelper;
import com.velviria.almanac.settings.popup.SettingPopup;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.analytics.JsonUtils;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.push.core.stats.PushTagHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import oms.mmc.tools.AppLaunchUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.tools.PrefStore;
import oms.mmc.tools.SystemUtil;
import oms.mmc.util.VersionUtil;

/**
 * Settings screen reached by the route path above. Each switch is written to preferences as soon
 * as it toggles. Leaving by the back key or the home button always goes through applyChangesAndFinish, which
 * compares the stored values with the ones read at setup and either just finishes or restarts the
 * app.
 */
@Route(path = "/setting/act/main")
public class SettingActivity extends AlcBaseAdActivity implements View.OnClickListener, AlcSettingSwitchView.OnSettingSwitchCheckedListener, SettingPopup.SelectListener {
    /**
     * Display labels loaded from string arrays in onCreate. Each picker index and each stored
     * index is used directly as a position in the matching array, so those values must fall within
     * the array's length.
     */
    private String[] animationItems;
    private String[] languageItems;
    private String[] regionItems;
    private String[] firstDayItems;
    private String[] weatherColorItems;
    /**
     * Labels showing the current choice of each picker. onSelected updates them right away, so the
     * screen shows a change before the exit comparison runs.
     */
    private TextView animationTextView;
    private TextView languageTextView;
    private TextView regionTextView;
    private TextView firstDayTextView;
    private TextView weatherColorTextView;
    private TextView clearCacheTextView;
    /**
     * The fields below hold values read at setup, not live state. applyChangesAndFinish compares them with the
     * preferences on exit to decide whether anything changed.
     */
    private boolean isSpecialVersion;

    private boolean enableLocalPush;
    private int animationType;
    private int weatherColorIndex;
    private int languageIndex;
    private int regionIndex;

    private int firstDayIndex;            // 一周首日的索引值
    private boolean tianguanShow;         //天官解析
    private boolean ganzhiShow;            // 是否默认显示干支纪年

    private boolean moonMode;            // 是否为月历模式

    private boolean internationalFestival, nativeFestival, traditionalFestival, jieqiFestival, foFestival, daoFestival;     // 节日设置

    private boolean enableShowLockActivity;
    private boolean notifyNotesWindow;             // 是否开启记事提醒气泡
    private boolean notifyFestivalWindow;          // 是否开启节气节日提醒气泡
    private boolean notifyBadWeatherWindow;        // 是否开启恶劣天气提醒气泡
    private boolean notifyLockScreenWindow;        // 是否开启锁屏-显示宜忌
    private boolean liteVersionOpen;        // 是否开启简体版

    private boolean  shakeOpen;         // 是否开启 摇一摇
    private boolean  shakeVoiceOpen;    // 是否开启 摇一摇语音

    /**
     * Pickers are created on first use and then reused. onSelected tells them apart by reference,
     * so each must be a separate instance.
     */
    private SettingPopup animationPicker;
    private SettingPopup languagePicker;
    private SettingPopup regionPicker;
    private SettingPopup firstDayPicker;
    private SettingPopup weatherColorPicker;

    /**
     * Version-control object looked up by key in onCreate. The push-info switch and the rate row
     * call into it. onCreate throws when it is absent, so later uses can treat it as non-null.
     */
    private PushNotifyDialogBase settingsConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_settting);
        setActionBarTitleRes(R.string.alc_title_settings);

        // The result is cast, so a registered object of a different type fails here with
        // ClassCastException, not later in a click handler.
        settingsConfig = (PushNotifyDialogBase) getPageHelper().getVersionControl(this, "alc_key_settings");
        if (settingsConfig == null){
            throw new IllegalArgumentException("必须指定KEY为'Version.Key.SETTINGS'的版本控制");
        }
        // Read once here. Setup uses it to decide which rows are hidden and which defaults apply;
        // checkUpdate uses it to pick its branch.
        isSpecialVersion = AppEditionUtils.isSpecialVersion(this);

        Resources res = getResources();
        // These arrays must be loaded before initViews, because its setup methods index into them
        // straight away.
        animationItems = res.getStringArray(R.array.almanac_animal_items);
        languageItems = res.getStringArray(R.array.almanac_language_items);
        regionItems = res.getStringArray(R.array.almanac_region_items);
        firstDayItems = res.getStringArray(R.array.almanac_firstday_items);
        weatherColorItems = res.getStringArray(R.array.setting_notify_weather_txt_color);

        initViews();
    }

    private void initViews() {
        // Each setup method reads its preferences, binds views and, for most settings, stores a
        // baseline copy in fields. isSpecialVersion is already set by onCreate, so the edition
        // checks inside these methods see the right value.
        setupHelpAndUser();
        setupFirstDayAndSwitches();
        setupRegionLanguage();
        setupLunarNotifySwitches();
        setupNotifyWindowSwitches();
        setupLocalPushSwitches();
        setupHuangliSwitches();
        setupAnimation();
        setupVersionUpdate();
        setupClearCache();

        showTokenInfo();
        // The web test row exists only in debug builds and stays hidden otherwise.
        if (LogUtil.isDebug) {
            findViewById(R.id.lay_web).setVisibility(View.VISIBLE);
            final EditText et = (EditText) findViewById(R.id.edt_web);
            // The last URL entered is kept in preferences under this key, so it is filled back in
            // on each debug visit.
            et.setText((String) PrefStore.getValue(getActivity(), "shunli_mine_web", ""));
            findViewById(R.id.btn_web).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = et.getText().toString();
                    // Empty input does nothing. Otherwise the URL is saved first and then opened
                    // in the app's web view.
                    if (!TextUtils.isEmpty(url)) {
                        PrefStore.putValue(getActivity(), "shunli_mine_web", url);

                        WebNavigator.openWebUrlInContext(getActivity(), url);
                    }
                }
            });
        }
    }

    private void showTokenInfo() {
        View tokenRoot = findViewById(R.id.setting_token_root);
        // Release builds hide the token panel and skip the push-tag lookup entirely.
        if (!LogUtil.isDebug) {
            tokenRoot.setVisibility(View.GONE);
            return;
        }
        TextView tokenTextView = (TextView) findViewById(R.id.seting_token_tv);
        final TextView umengTagsTextView = (TextView) findViewById(R.id.seting_umeng_tags_tv);
        String youmengToken = ((AlmanacApplication)getApplicationContext()).getPushId();
        // On the special edition the second token is left blank, unless the package-name check on
        // the next line overrides it.
        String gmpayToken = AppEditionUtils.isSpecialVersion(getActivity()) ? "" : ((AlmanacApplication)getApplicationContext()).getPushToken();
        StringBuffer msgStr = new StringBuffer();
        msgStr.append("友盟token值:\n" + youmengToken);
        // When the package name contains the given id, the push token is shown whatever the
        // edition. Otherwise gmpayToken is used, so the special edition shows an empty value
        // there.
        msgStr.append("\n个推clientid值:\n" + (getApplicationContext().getPackageName().contains("oms.mmc.fortunetelling.gmpay.almanac2") ? ((AlmanacApplication)getApplicationContext()).getPushToken() : gmpayToken));
        tokenTextView.setText(msgStr);

        // Tags arrive through a callback, so the tags view is filled after the token text. A
        // failure to convert them to JSON is only logged and leaves the view as it was.
        PushTagHelper.getTags(getApplicationContext(), new PushTagHelper.TagListListener() {
            @Override
            public void onTagList(List<String> tags) {
                try {
                    String json = JsonUtils.toJsonArray(tags);
                    umengTagsTextView.setText(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupClearCache() {
        clearCacheTextView = (TextView) findViewById(R.id.setting_clear_cache_text);
        clearCacheTextView.setOnClickListener(this);
        updateCacheSize();
    }

    private void updateCacheSize() {
        // Starts empty so that any failure below still yields a label with no size appended.
        String cacheSize = "";
        try {
            cacheSize = CacheHelper.getCacheSize(getActivity());
            // Any size string containing "0.0" is treated as nothing worth showing, so the row
            // shows only its label. An exception from the lookup has the same result.
            if (cacheSize.contains("0.0")) {
                cacheSize = "";
            }
        } catch (Exception e) {
            cacheSize = "";
        }
        clearCacheTextView.setText(getString(R.string.alc_setting_content_cache_clear) + cacheSize);
    }

    private void setupAnimation() {
        animationType = PreferenceUtils.getAnimationType(this);

        animationTextView = (TextView) findViewById(R.id.setting_animation_textview);
        findViewById(R.id.setting_animation_layout).setOnClickListener(this);
        // Stored values above 2 are clamped to the third item; for example, a stored 5 shows
        // animationItems[2]. Values of 2 or less are used as they are.
        animationTextView.setText(animationItems[animationType <= 2 ? animationType : 2]);
    }

    private void setupVersionUpdate() {
        // Only the auto-update row is hidden on the special edition. Its switch is still bound
        // below, so the stored value is left unchanged.
        if (isSpecialVersion) {
            findViewById(R.id.setting_auto_update_view).setVisibility(View.GONE);
        }
        boolean isAutoUpdate = PreferenceUtils.isAutoUpdate(this);
        bindSwitch(R.id.setting_auto_update_checkbox, R.id.setting_auto_update_checkbox_tv, isAutoUpdate, "enable_auto_update", this);

        TextView updateView = (TextView) findViewById(R.id.setting_version_update_text);
        updateView.setOnClickListener(this);

        // The version text is wrapped in parentheses, shrunk to 80% size and tinted across its
        // full length. It is then appended after the check-update text in the same view.
        String versionName = getString(R.string.alc_version_name, VersionUtil.getVersionName(this));
        SpannableString ss = new SpannableString("(" + versionName + ")");
        ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alc_version_color)), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.almanac_check_update));
        builder.append(ss);
        updateView.setText(builder);
    }

    private void setupHuangliSwitches() {
        // All six festival flags are copied here. applyChangesAndFinish logs an event and forces a
        // restart for each one that differs on exit.
        internationalFestival = PreferenceUtils.isHuangliInternational(this);
        traditionalFestival = PreferenceUtils.isHuangliTraditional(this);
        nativeFestival = PreferenceUtils.isHuangliNative(this);
        jieqiFestival = PreferenceUtils.isHuangliJieqi(this);
        foFestival = PreferenceUtils.isHuangliFo(this);
        daoFestival = PreferenceUtils.isHuangliDao(this);

        bindSwitch(R.id.setting_international_checkbox, R.id.setting_international_checkbox_tv, internationalFestival, "huangli_setting_internation", this);
        bindSwitch(R.id.setting_traditional_checkbox, R.id.setting_traditional_checkbox_tv, traditionalFestival, "huangli_setting_traditional", this);
        bindSwitch(R.id.setting_native_checkbox, R.id.setting_native_checkbox_tv, nativeFestival, "huangli_setting_native", this);
        bindSwitch(R.id.setting_jieqi_checkbox, R.id.setting_jieqi_checkbox_tv, jieqiFestival, "huangli_setting_jieqi", this);
        bindSwitch(R.id.setting_fo_checkbox, R.id.setting_fo_checkbox_tv, foFestival, "huangli_setting_fo", this);
        bindSwitch(R.id.setting_dao_checkbox, R.id.setting_dao_checkbox_tv, daoFestival, "huangli_setting_dao", this);
    }

    private void setupLocalPushSwitches() {
        // A change to local push is only logged on exit and never forces a restart.
        enableLocalPush = PreferenceUtils.isShowLocalPush(this);
        bindSwitch(R.id.setting_local_push_checkbox, R.id.setting_local_push_checkbox_tv, enableLocalPush, "enable_show_local_push", this);

        // Defaults to true here, and applyChangesAndFinish reads it with the same default.
        enableShowLockActivity = PreferenceUtils.getBooleanOr(this, "enable_show_lock_activity",true);
        bindSwitch(R.id.setting_local_lock_checkbox, R.id.setting_local_lock_checkbox_tv, enableShowLockActivity, "enable_show_lock_activity", this);


        // The plain notification and weather switches keep no baseline. Their effects are applied
        // immediately in onSettingSwitchChecked, so the exit check never sees them.
        boolean enableNotifications = PreferenceUtils.isShowLocalNotify(this);
        bindSwitch(R.id.setting_local_notify_checkbox, R.id.setting_local_notify_checkbox_tv, enableNotifications, "enable_show_local_notify", this);

        boolean enableWeather = PreferenceUtils.isShowLocalWeth(this);
        bindSwitch(R.id.setting_local_notify_weth_checkbox, R.id.setting_local_notify_weth_checkbox_tv, enableWeather, "enable_show_local_weth", this);

        findViewById(R.id.setting_weacolor_layout).setOnClickListener(this);        // 天气颜色配置
        weatherColorTextView = (TextView) findViewById(R.id.setting_weacolor_textview);
        // The stored colour index is used directly as an array position. onSelected writes it from
        // the colour picker's own index, so it matches weatherColorItems.
        weatherColorIndex = PreferenceUtils.getLocalWethTextColor(this);
        weatherColorTextView.setText(weatherColorItems[weatherColorIndex]);
    }

    private void setupNotifyWindowSwitches() {
        // The special edition hides the notes and bad-weather bubble rows, but their switches are
        // still bound.
        if (isSpecialVersion) {
            findViewById(R.id.setting_notify_notes_window_root).setVisibility(View.GONE);
            findViewById(R.id.setting_bad_weather_window_root).setVisibility(View.GONE);
        }
        // These four bubble flags are compared on exit only to send analytics. A change to any of
        // them never triggers the restart.
        notifyNotesWindow = PreferenceUtils.getBooleanOr(this, "notify_notes_window", true);
        bindSwitch(R.id.setting_notify_notes_window, R.id.setting_notify_notes_window_tv, notifyNotesWindow, "notify_notes_window", this);

        // The default differs by edition: false on the special edition, true otherwise. applyChangesAndFinish
        // repeats this exact expression, and the two must stay in step.
        notifyFestivalWindow = isSpecialVersion ? PreferenceUtils.getBooleanOr(this, "notify_festival_window", false) : PreferenceUtils.getBooleanOr(this, "notify_festival_window", true);
        bindSwitch(R.id.setting_local_holiday_window, R.id.setting_local_holiday_window_tv, notifyFestivalWindow, "notify_festival_window", this);

        notifyBadWeatherWindow = PreferenceUtils.getBooleanOr(this, "notify_bad_weather_window", true);
        bindSwitch(R.id.setting_bad_weather_window, R.id.setting_bad_weather_window_tv, notifyBadWeatherWindow, "notify_bad_weather_window", this);

        notifyLockScreenWindow = PreferenceUtils.getBooleanOr(this, "notify_lock_screen_window", true);
        bindSwitch(R.id.setting_lock_screen_window, R.id.setting_lock_screen_window_tv, notifyLockScreenWindow, "notify_lock_screen_window", this);
    }

    private void setupLunarNotifySwitches() {
        // These four switches keep no copy in fields, so a change to them is never compared on
        // exit. Their effects happen immediately when toggled.
        boolean lunarNotify = PreferenceUtils.getBooleanSettingOrDefault(this, "notify_lunar_1_15");
        bindSwitch(R.id.setting_local_notify_1_15_checkbox, R.id.setting_local_notify_1_15_checkbox_tv, lunarNotify, "notify_lunar_1_15", this);

        boolean festivalNotify = PreferenceUtils.getBooleanSettingOrDefault(this, "notify_jeiri_jieqi");
        bindSwitch(R.id.setting_local_notify_1_165_checkbox, R.id.setting_local_notify_1_165_checkbox_tv, festivalNotify, "notify_jeiri_jieqi", this);

        boolean pushInfoEnabled = PreferenceUtils.isNotifyPushInfoEnabled(this);
        bindSwitch(R.id.setting_push_info_enable, R.id.setting_push_info_enable_tv, pushInfoEnabled, "notify_push_info_enable", this);

        boolean voiceEnabled = PreferenceUtils.isNotifyVoiceEnabled(this);
        bindSwitch(R.id.setting_voice_enable, R.id.setting_voice_enable_tv, voiceEnabled, "notify_voice_enable", this);
    }

    private void setupRegionLanguage() {
        // Tapping either row opens its picker through onClick.
        findViewById(R.id.setting_region_layout).setOnClickListener(this);
        findViewById(R.id.setting_language_layout).setOnClickListener(this);

        regionTextView = (TextView) findViewById(R.id.setting_region_textview);      // 地区
        languageTextView = (TextView) findViewById(R.id.setting_language_textview);  // 语言

        regionIndex = PreferenceUtils.getRegion(this);
        // Seeded from AlcConfig.defaultLanguage rather than the stored language. applyChangesAndFinish compares
        // the stored language against this value.
        languageIndex = AlcConfig.defaultLanguage;

        // Both indices go straight into the label arrays. The region copy is also the baseline
        // that, when it differs on exit, causes PublicHolidayRemindService to be scheduled again.
        regionTextView.setText(regionItems[regionIndex]);
        languageTextView.setText(languageItems[languageIndex]);
    }

    private void setupFirstDayAndSwitches() {
        // The first-day row and label are null-checked, so a layout without them still loads. The
        // switches below rely on the null checks inside bindSwitch.
        TextView vFirstDayLayout = (TextView) findViewById(R.id.setting_firstday_layout);      // 一周首日设置
        firstDayTextView = (TextView) findViewById(R.id.setting_firstday_textview);
        if (vFirstDayLayout != null) {
            vFirstDayLayout.setOnClickListener(this);
        }

        // Turns the stored Calendar day constant into a picker index; for example, Calendar.MONDAY
        // (2) becomes 1.
        firstDayIndex = mapFirstDayIndex(PreferenceUtils.getWeekHead(this));
        if (firstDayTextView != null) {
            firstDayTextView.setText(firstDayItems[firstDayIndex]);   // 一周第一天
        }

        // Home mode is stored as an int, and only the value 1 counts as month-calendar mode. The
        // switch writes 1 or 0 in onSettingSwitchChecked.
        moonMode = (PreferenceUtils.getHomeMode(this) == 1);
        bindSwitch(R.id.setting_launch_yueli_checkbox, R.id.setting_launch_yueli_checkbox_tv, moonMode, "home_mode", this);       // 默认启动模式 - 万年历

        liteVersionOpen = PreferenceUtils.isLiteVersionOpen(this);
        bindSwitch(R.id.setting_user_lite_checkbox, R.id.setting_user_lite_checkbox_tv, liteVersionOpen, "key_lite_version_is_open", this);       // 简体版

        // The shake and shake-voice copies are never compared in applyChangesAndFinish, so
        // changing them does not restart the app.
        shakeOpen = PreferenceUtils.isLiteShakeOpen(this);
        bindSwitch(R.id.setting_open_shake_checkbox, R.id.setting_open_shake_checkbox_tv, shakeOpen, "key_lite_shake_is_open", this);       // 摇一摇

        shakeVoiceOpen = PreferenceUtils.isLiteShakeVoiceOpen(this);
        bindSwitch(R.id.setting_shake_voice_checkbox, R.id.setting_shake_voice_checkbox_tv, shakeVoiceOpen, "key_lite_shake_voice_open", this);       // 摇一摇语音

        ganzhiShow = PreferenceUtils.isShowGanzhi(this);
        bindSwitch(R.id.setting_enable_ganzhi_checkbox, R.id.setting_enable_ganzhi_checkbox_tv, ganzhiShow, "show_ganzhi", this);            // 是否默认显示干支纪年

        // The tianguan visibility is stored in AssistantCache, not in preferences. The switch
        // writes back to the same record, and the exit check loads it again to compare.
        final AssistantCache.CacheRecord assistRecord = AssistantCache.load(getActivity());
        tianguanShow = assistRecord.enabled;
        bindSwitch(R.id.setting_enable_tianguan_checkbox, R.id.setting_enable_tianguan_checkbox_tv, tianguanShow, "show_tianguan", this);  // 天关是否显示
    }

    private void setupHelpAndUser() {
        TextView feedView = (TextView) findViewById(R.id.setting_help_feedback_text);      // 意见反馈
        feedView.setOnClickListener(this);

        TextView rateView = (TextView) findViewById(R.id.setting_help_rate_text);          // 给个好评
        rateView.setOnClickListener(this);

        TextView aboutView = (TextView) findViewById(R.id.setting_help_about_text);        // 关于我们
        aboutView.setOnClickListener(this);

        TextView weixinView = (TextView) findViewById(R.id.setting_weixin_tv);             // 微信公众号
        weixinView.setOnClickListener(this);

        // 跳转用户协议界面
        findViewById(R.id.setting_user_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getInstance().getMainService().openPage(SettingActivity.this, true);
            }
        });

        // 跳转隐私条款界面
        findViewById(R.id.setting_yinsi_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.getInstance().getMainService().openPage(SettingActivity.this, false);
            }
        });

        // Non-special editions hide feedback and rating and keep the social-account row. The
        // special edition does the opposite.
        if (!isSpecialVersion) {
            feedView.setVisibility(View.GONE);
            rateView.setVisibility(View.GONE);
        } else {
            weixinView.setVisibility(View.GONE);
        }

        // The help row opens the same feedback screen as the feedback row.
        findViewById(R.id.setting_help_help_text).setOnClickListener(this);

    }

    /**
     * Links a switch to its preference key and to a tappable label. The label's tag holds the
     * switch so that onClick can pass label taps on to it. The switch's tag holds the key, which
     * onSettingSwitchChecked casts to String, so every caller passes a String literal. Missing
     * views are skipped silently. On the first bind the checked state is set before the listener
     * is attached, so any callback from that initial setChecked cannot reach this listener.
     */
    private void bindSwitch(int layoutId, int clickedTvId, boolean checked, Object tag, AlcSettingSwitchView.OnSettingSwitchCheckedListener l) {
        AlcSettingSwitchView switchView = (AlcSettingSwitchView) findViewById(layoutId);
        TextView clickedView = (TextView) findViewById(clickedTvId);
        if (clickedView != null) {
            clickedView.setTag(switchView);
            clickedView.setOnClickListener(this);
        }

        if (switchView != null) {
            switchView.setChecked(checked);
            switchView.setTag(tag);
            switchView.setOnSettingSwitchCheckedListener(l);
        }
    }

    //判断页面配置项是否已修改
    public void applyChangesAndFinish() {
        // Reads each compared setting again with the same getters and defaults that setup used, so
        // an unchanged value compares equal. Using a different default here than in setup would
        // make an untouched setting look changed.
        boolean showInternational = PreferenceUtils.isHuangliInternational(this);
        boolean showNative = PreferenceUtils.isHuangliNative(this);
        boolean showTraditional = PreferenceUtils.isHuangliTraditional(this);
        boolean showJieqi = PreferenceUtils.isHuangliJieqi(this);
        boolean showFo = PreferenceUtils.isHuangliFo(this);
        boolean showDao = PreferenceUtils.isHuangliDao(this);
        boolean localPushEnable = PreferenceUtils.isShowLocalPush(this);
        boolean ismoon = (PreferenceUtils.getHomeMode(this) == 1);
        boolean openFestivalWindow = AppEditionUtils.isSpecialVersion(this) ? PreferenceUtils.getBooleanOr(this, "notify_festival_window", false) : PreferenceUtils.getBooleanOr(this, "notify_festival_window", true);
        boolean openNotesSetting = PreferenceUtils.getBooleanOr(this, "notify_notes_window", true);
        boolean openBadWeather = PreferenceUtils.getBooleanOr(this, "notify_bad_weather_window", true);
        boolean openLockScreen = PreferenceUtils.getBooleanOr(this, "notify_lock_screen_window", true);
        boolean isOpenLockActivity = PreferenceUtils.getBooleanOr(this, "enable_show_lock_activity",true);
        boolean isLiteVersionOpen = PreferenceUtils.isLiteVersionOpen(this);

        int language = PreferenceUtils.getLanguage(this);
        int region = PreferenceUtils.getRegion(this);
        int animationType = PreferenceUtils.getAnimationType(this);
        int firstDay = mapFirstDayIndex(PreferenceUtils.getWeekHead(this));
        boolean showGanzhi = PreferenceUtils.isShowGanzhi(this);         //是否默认显示干支纪年

        final AssistantCache.CacheRecord assistRecord = AssistantCache.load(getActivity());
        boolean showTianguan = assistRecord.enabled;

        // Changes to tianguan, ganzhi or the lock activity force a reload without sending any
        // analytics event.
        boolean reloadAlmanacUI = (tianguanShow != showTianguan) || (showGanzhi != this.ganzhiShow)
                || (isOpenLockActivity != enableShowLockActivity);
        // 语言发生了变化，通知全局更新
        if (language != languageIndex) {
            // Applies the language now stored across the app before the restart below rebuilds the
            // screens.
            AlcConfig.applyLanguage(this, AlcConfig.currentLanguage(this));
            reloadAlmanacUI = true;
        }

        // 放假通知的地区发生了变化，需要重新检测放假状态
        if (region != regionIndex) {
            // Schedules PublicHolidayRemindService through KeyboardUtil so holiday status is
            // worked out again for the new region.
            KeyboardUtil.scheduleReminder(getActivity(), new Intent(this, PublicHolidayRemindService.class));
            reloadAlmanacUI = true;
        }

        if (ismoon != moonMode) {
            reloadAlmanacUI = true;
        }

        if (firstDay != firstDayIndex) {
            reloadAlmanacUI = true;
        }

        // The local animationType hides the field; this.animationType is the setup copy. The new
        // value is sent as the event label.
        if (animationType != this.animationType) {
            MobclickAgent.onEvent(this, "animation_type", String.valueOf(animationType));
            reloadAlmanacUI = true;
        }

        if (showNative != this.nativeFestival) {
            reloadAlmanacUI = true;
            MobclickAgent.onEvent(this, "festival_setting", "本地节日:" + showNative);
        }

        if (showFo != foFestival) {
            reloadAlmanacUI = true;
            MobclickAgent.onEvent(this, "festival_setting", "佛教节日:" + showFo);
        }

        if (showDao != daoFestival) {
            reloadAlmanacUI = true;
            MobclickAgent.onEvent(this, "festival_setting", "道教节日:" + showDao);
        }

        if (showInternational != internationalFestival) {
            reloadAlmanacUI = true;
            MobclickAgent.onEvent(this, "festival_setting", "国际节日:" + showInternational);
        }

        if (showTraditional != traditionalFestival) {
            reloadAlmanacUI = true;
            MobclickAgent.onEvent(this, "festival_setting", "传统节日:" + showTraditional);
        }

        if (isLiteVersionOpen != this.liteVersionOpen) {
            reloadAlmanacUI = true;
        }

        if (showJieqi != jieqiFestival) {
            reloadAlmanacUI = true;
            MobclickAgent.onEvent(this, "festival_setting", "节气节日:" + showJieqi);
        }

        // The bubble and local-push changes below only send analytics; none of them sets
        // reloadAlmanacUI.
        if (openFestivalWindow != notifyFestivalWindow) {
            // Special-edition events get a GM_ prefix so the two editions can be told apart in the
            // same event.
            MobclickAgent.onEvent(this, "desktop_notify_setting", (AppEditionUtils.isSpecialVersion(this) ? "GM_" : "") + "节气节日弹窗:" + (openFestivalWindow ? "开" : "关"));
        }

        if (openNotesSetting != this.notifyNotesWindow) {
            MobclickAgent.onEvent(this, "desktop_notify_setting", "记事提醒弹窗:" + (openNotesSetting ? "开" : "关"));
        }

        if (openBadWeather != this.notifyBadWeatherWindow) {
            MobclickAgent.onEvent(this, "desktop_notify_setting", "恶劣天气提醒弹窗:" + (openBadWeather ? "开" : "关"));
        }
        if (openLockScreen != this.notifyLockScreenWindow) {
            MobclickAgent.onEvent(this, "desktop_notify_setting", "锁屏显示宜忌:" + (openLockScreen ? "开" : "关"));
        }
        if (localPushEnable != this.enableLocalPush) {
            MobclickAgent.onEvent(this, "local_push_settings", String.valueOf(localPushEnable));
        }

        // Restart order: broadcast the locale action, empty the in-memory cache, release
        // AlmanacHelper, finish this screen, then start the app's launch intent.
        if (reloadAlmanacUI) {
            sendBroadcast(new Intent("oms.mmc.almanac.ACTION_LOCALE_CHANGED"));
            CacheManager.getInstance().clear();
            AlmanacHelper.release(getApplicationContext());
            finish();

            // 重新启动应用
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            // Where clearing the task is supported, CLEAR_TASK with NEW_TASK discards the existing
            // back stack. Otherwise the restart broadcast is sent first, and the launch intent is
            // started without those flags.
            if (SystemUtil.isClearTaskSupported()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent broadCastIntent = new Intent("oms.mmc.action_restart_application");
                sendBroadcast(broadCastIntent);
                startActivity(intent);
            }
        }else{
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button follows the same exit path as the back key, so changes are
        // checked either way.
        if (item.getItemId() == android.R.id.home) {
            applyChangesAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed because applyChangesAndFinish finishes the activity itself, sometimes after a
        // restart.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            applyChangesAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSettingSwitchChecked(AlcSettingSwitchView view, boolean isChecked) {
        // The tag is the preference key set by bindSwitch. Every key except home_mode is first
        // written as a boolean under its own name. The branches below then add side effects, and
        // some also write again through a dedicated setter.
        String tag = (String) view.getTag();
        if ("home_mode".equals(tag)) {
            // Stored as 1 or 0, so the getHomeMode() == 1 checks in setup and on exit read it as
            // month mode.
            PreferenceUtils.setHomeMode(this, isChecked ? 1 : 0);
            recordEvent("默认启动万年历", isChecked ? "是" : "否");
        } else {
            PreferenceUtils.setBooleanValue(this, tag, isChecked);
        }
        if ("enable_show_local_notify".equals(tag)) {
            MobclickAgent.onEvent(this, "local_notify_settings", String.valueOf(isChecked));
            // The weekly notification is shown or cancelled at once, which is why this switch
            // needs no check on exit.
            if (isChecked) {
                AlmanacNotifier.showWeekNotification(this);
            } else {
                AlmanacNotifier.cancelWeekNotification(this);
            }
        }else if("enable_show_local_weth".equals(tag)){
            MobclickAgent.onEvent(this, "local_ntfy_weth_settings", String.valueOf(isChecked));
            // Turning weather on refreshes and enables it through enableNotifications; turning it
            // off only cancels the notification.
            if(isChecked){
                enableNotifications();
            }else {
                AlmanacNotifier.cancelWeatherNotification(this);
            }
        } else if ("notify_jeiri_jieqi".equals(tag)) {
            // Toggling festival and solar-term notices schedules PublicHolidayRemindService again
            // so the reminders follow the new choice.
            KeyboardUtil.scheduleReminder(getActivity(), new Intent(this, PublicHolidayRemindService.class));
        } else if ("notify_lunar_1_15".equals(tag)) {
            ModuleProxy.startModuleMain(this);
        } else if ("notify_push_info_enable".equals(tag)) {
            recordEvent("isPushClosed", isChecked ? "打开" : "关闭");
            if (isChecked) {
                // Enabling calls onDismissed and disabling calls onCancelled on the
                // version-control object. The dedicated setter then stores the flag.
                settingsConfig.onDismissed();
                PreferenceUtils.setNotifyPushInfoEnabled(this, true);
            } else {
                settingsConfig.onCancelled();
                PreferenceUtils.setNotifyPushInfoEnabled(this, false);
            }
        } else if ("notify_voice_enable".equals(tag)) {
            PreferenceUtils.setNotifyVoiceEnabled(this, isChecked);
        } else if ("key_lite_version_is_open".equals(tag)) {           // 简体版
            PreferenceUtils.setLegacyFlag(this, isChecked);
        } else if ("key_lite_shake_is_open".equals(tag)) {
            PreferenceUtils.setLiteShakeOpen(this, isChecked);
            EventTracker.onShakeSetting(this,isChecked);
        } else if ("key_lite_shake_voice_open".equals(tag)) {
            PreferenceUtils.setLiteShakeVoiceOpen(this, isChecked);
        } else if ("show_tianguan".equals(tag)) {
            // Loads the current record, changes only enabled and saves it, so the record's other
            // fields are kept.
            final AssistantCache.CacheRecord cacheRecord = AssistantCache.load(getActivity());
            cacheRecord.enabled = isChecked;
            AssistantCache.save(getActivity(), cacheRecord);
            EventTracker.onTianguanClose(getActivity(), isChecked);
        } else if ("enable_show_lock_activity".equals(tag)) {
            PreferenceUtils.setShowLockActivity(getActivity(), isChecked);
        }
    }

    private void enableNotifications() {
        // Updates the weather notification, marks weather as enabled and requests fresh data. Also
        // called after a colour change so the notification uses the new colour.
        AlmanacNotifier.updateWeatherNotification(this, true);
        WeatherFacade.setEnabled(this, true);
        WeatherFacade.updateWeather(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Sends each known row to its action. Any other view falls through to the label-forwarding
        // branch at the end.
        if (id == R.id.setting_animation_layout) {
            // 动画
            showAnimationPicker();
        } else if (id == R.id.setting_firstday_layout) {
            // 一周第一天
            showFirstDayPicker();
        } else if (id == R.id.setting_region_layout) {
            // 地区
            showRegionPicker();
        } else if (id == R.id.setting_language_layout) {
            // 语言
            showLanguagePicker();
        } else if (id == R.id.setting_weacolor_layout) {
            // 天气文字颜色
            showWeatherColorPicker();
        } else if (id == R.id.setting_help_feedback_text) {
            // 反馈
            KeyboardUtil.openFeedback(getActivity());
        } else if (id == R.id.setting_help_rate_text) {
            // The rate row calls openPushPage on the version-control object.
            settingsConfig.openPushPage();
        } else if (id == R.id.setting_version_update_text) {
            // 检查更新
            checkUpdate();
        } else if (id == R.id.setting_help_about_text) {
            // 关于我们
            SettingNavigator.openAbout();
        } else if (id == R.id.setting_weixin_tv) {
            // 加入微信公众号
            openWeixin();
        } else if (id == R.id.setting_clear_cache_text) {
            // 清空缓存
            clearCache();
        } else if (id == R.id.setting_help_help_text) {
              KeyboardUtil.openFeedback(getActivity());
        } else {
            // Any other click comes from a switch label bound by bindSwitch. Its tag is the
            // switch, and calling the switch's onClick toggles it as if the switch were tapped.
            // Views with no tag, or a tag of another type, are ignored.
            if (v instanceof TextView) {
                Object tag = v.getTag();
                if (tag == null)
                    return;
                if (tag instanceof AlcSettingSwitchView) {
                    AlcSettingSwitchView slipSwitch = (AlcSettingSwitchView) tag;
                    slipSwitch.onClick(slipSwitch);
                }
            }
        }
    }

    /**
     * 清空缓存
     */
    private void clearCache() {
        // Both the in-memory CacheManager and the stored cache are cleared before the size label
        // is computed again, so the label shows the state after clearing.
        CacheManager.getInstance().clear();
        CacheHelper.clearAllCache(getActivity());

        //清理完成，需要获取更新缓存
        updateCacheSize();
    }

    /**
     * 微信
     */
    private void openWeixin() {
        // The click is logged before the install check, so it counts even when the app is missing.
        MobclickAgent.onEvent(getActivity(), "setting_onclick","go_weixin");

        try {
            // A null launch intent leads to the not-installed notice instead of a launch.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");        // 返回null即未安装
            if (intent != null) {
                startActivity(intent);
                // 延迟500毫秒后复制公众号
                postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        recordEvent("social_fans", "微信");
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("gh_example00000", "gh_example00000"));
                        Toast.makeText(SettingActivity.this, "已为您复制了公众号", Toast.LENGTH_SHORT).show();
                    }
                }, 500);
            } else {
                AppLaunchUtil.showWeixinNotInstalled(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.alc_about_joinwx_err, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        if (isSpecialVersion) {
                    // The special edition goes to the app market; other editions run the app's
                    // quiet update check and log the click.
                    AppLaunchUtil.openAppMarket(SettingActivity.this);

        } else {
            ((AlmanacApplication) getApplication()).checkUpdateQuietly(this);
            MobclickAgent.onEvent(this, "update_click");
        }
    }

    /**
     * 动画界面
     */
    private void showAnimationPicker() {
        // The highlighted index is read from preferences each time, not from the setup copy, so it
        // reflects choices already made on this visit.
        if (animationPicker == null) {
            animationPicker = new SettingPopup(this, animationItems, this);
        }

        int curIndex = PreferenceUtils.getAnimationType(this);
        animationPicker.show(getWindow().getDecorView(), curIndex);
    }

    /**
     * 语言设置
     */
    private void showLanguagePicker() {
        if (languagePicker == null) {
            languagePicker = new SettingPopup(this, languageItems, this);
        }

        // The stored language, not the languageIndex baseline, decides which item is highlighted.
        int curIndex = PreferenceUtils.getLanguage(this);
        languagePicker.show(getWindow().getDecorView(), curIndex);
    }

    /**
     * 地区设置
     */
    private void showRegionPicker() {
        if (regionPicker == null) {
            regionPicker = new SettingPopup(this, regionItems, this);
        }

        int curIndex = PreferenceUtils.getRegion(this);
        regionPicker.show(getWindow().getDecorView(), curIndex);
    }

    /**
     * 一周第一天
     */
    private void showFirstDayPicker() {
        if (firstDayPicker == null) {
            firstDayPicker = new SettingPopup(this, firstDayItems, this);
        }

        int firstday = PreferenceUtils.getWeekHead(this);
        // The stored Calendar constant is turned back into a picker position before showing the
        // picker.
        int curIndex = mapFirstDayIndex(firstday);

        firstDayPicker.show(getWindow().getDecorView(), curIndex);
    }

    /**
     * 通知栏天气文字颜色设置
     */
    private void showWeatherColorPicker(){
        if (weatherColorPicker == null){
            weatherColorPicker = new SettingPopup(this,weatherColorItems,this);
        }

        // The stored colour index doubles as the highlighted position, since onSelected stores the
        // picker index unchanged.
        int colorIndex = PreferenceUtils.getLocalWethTextColor(this);
        weatherColorPicker.show(getWindow().getDecorView(),colorIndex);
    }

    @Override
    public void onSelected(SettingPopup popup, int index) {
        // Identifies the picker by reference and writes its choice immediately. The exit
        // comparison in applyChangesAndFinish picks up the change later.
        if (popup == languagePicker) {
            PreferenceUtils.setLanguage(this, index);
            String selected = languageItems[index];
            languageTextView.setText(selected);
            recordEvent("语言设置", selected);
        } else if (popup == regionPicker) {
            PreferenceUtils.setRegion(this, index);
            String selected = regionItems[index];
            regionTextView.setText(selected);
            recordEvent("地区设置", selected);
        } else if (popup == firstDayPicker) {
            int firstday;
            // Maps the picker index to a Calendar constant: 0 is Sunday, 1 is Monday and 2 is
            // Saturday. Any other index falls back to Sunday. mapFirstDayIndex does the reverse.
            switch (index) {
                case 0:
                    firstday = Calendar.SUNDAY;
                    break;
                case 1:
                    firstday = Calendar.MONDAY;
                    break;
                case 2:
                    firstday = Calendar.SATURDAY;
                    break;
                default:
                    firstday = Calendar.SUNDAY;
                    break;
            }
            PreferenceUtils.setWeekHead(this, firstday);
            firstDayTextView.setText(firstDayItems[index]);
        } else if (popup == animationPicker) {
            PreferenceUtils.setAnimationType(this, index);
            animationTextView.setText(animationItems[index]);
        }else if (popup == weatherColorPicker){
            PreferenceUtils.setLocalWethTextColor(this, index);
            weatherColorTextView.setText(weatherColorItems[index]);
            // Redraws the weather notification only when it is switched on. While it is off, the
            // new colour is stored and nothing is shown.
            if(PreferenceUtils.isShowLocalWeth(this)){
                enableNotifications();
            }
        }
    }

    /**
     * Reverse of the switch in onSelected: Sunday (1) becomes 0, Monday (2) becomes 1 and Saturday
     * (7) becomes 2. Any other day constant yields firstday - 1; for example, Calendar.TUESDAY (3)
     * gives 2.
     */
    private int mapFirstDayIndex(int firstday) {
        if (firstday == Calendar.SUNDAY) {
            return 0;
        } else if (firstday == Calendar.MONDAY) {
            return 1;
        } else if (firstday == Calendar.SATURDAY) {
            return 2;
        } else {
            return firstday - 1;
        }
    }
}
