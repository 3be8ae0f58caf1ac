/*
 * Hosts the app's main screen, a bottom radio bar of four tabs whose fragments share one content
 * container and are swapped by hiding and showing them, not by replacing them. onCreate sets
 * things up in a fixed order: it sets the dark-theme flag before super, loads the tab keys and
 * first tab, registers broadcast receivers, starts background services and queues one-time work
 * for when the main thread is idle. The tab keys, currentTab and fragmentManager are shared by the
 * switching, forwarding and hiding methods. Login, coupon and analytics helpers hang off
 * remote-config and identity callbacks, and onDestroy undoes each registration.
 */
package com.velviria.almanac.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.base.AlmanacApplication;
import com.velviria.almanac.base.api.AdTaskManager;
import com.velviria.almanac.base.activity.AlcBaseDateActivity;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.algorithmic.HolidayApiManager;
import com.velviria.almanac.base.alcdata.AlcDataUploader;
import com.velviria.almanac.base.cache.cache.CacheManager;
import com.velviria.almanac.base.cache.cache.key.CalendarCacheKey;
import com.velviria.almanac.base.card.priority.CardConstants;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.base.collect.HabitHandleService;
import com.velviria.almanac.base.push.DeepLinkHandler;
import com.velviria.almanac.base.receiver.DateRemindReciver;
import com.velviria.almanac.base.receiver.PublicNotifyReceiver;
import com.velviria.almanac.base.receiver.SticklyNotifiReceiver;
import com.velviria.almanac.base.service.WidgetService;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.base.util.NotifyPermissionUtil;
import com.velviria.almanac.base.view.MultiLineRadioGroup;
import com.velviria.almanac.base.view.dailog.DeclarationDialog;
import com.velviria.almanac.main.fragment.ArticleFragment;
import com.velviria.almanac.main.fragment.HomeFragment;
import com.velviria.almanac.main.fragment.MineFragment;
import com.velviria.almanac.main.fragment.ShopFragment;
import com.velviria.almanac.main.service.LockScreenService;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.home.AlmanacPageProvider;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.thirdlibrary.EventBusConfig;
import com.velviria.almanac.util.alc.AlcUtils;
import com.velviria.almanac.util.analytics.CommentConfigLoader;
import com.velviria.almanac.util.analytics.StatusTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.PreferenceUtils2;
import com.velviria.almanac.util.system.ActivityHelper;
import com.velviria.core.uit.service.UITService;
import com.velviria.core.uit.service.UITWatchService;
import com.velviria.lamandys.liba_datapick.NoteListFragment;
import com.velviria.lamandys.liba_datapick.callback.UserInfoCallback;
import com.velviria.lamandys.liba_datapick.config.DataPickConfig;
import com.velviria.push.core.stats.PushTagHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mmc.image.ImageCallback;
import mmc.image.ImageManager;
import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.OnlineConfig;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.performance.LogReporter;
import oms.mmc.push.lock.ScreenLockAgent;
import oms.mmc.security.SignatureVerifier;
import oms.mmc.util.DeviceInfoCollector;
import oms.mmc.util.DeviceUtils;
import oms.mmc.util.IdHelper;
import oms.mmc.util.LogUtil;
import oms.mmc.util.SpUtils;
import oms.mmc.util.StartupHelper;

import org.json.JSONObject;

/**
 * 首页 home
 * <p>
 * 管理 首页 tab
 * </p>
 */
@Route(path = "/home/act/main")
public class HomeActivity extends AlcBaseDateActivity implements MultiLineRadioGroup.OnRadioCheckedListener
        , UserInfoCallback {

    /**
     * Each tab key is also the fragment tag used with the FragmentManager, so createTabFragment,
     * hideOtherTabs and the result-forwarding methods all find fragments by these exact strings.
     */
    private static String tabCalendar = "main_huangli";
    private static String tabZixun = "main_zixun";
    private static String tabYoupin = "main_youpin";
    private static String tabMine = "main_mine";
    /**
     * Filled in initTabBar in the order calendar, zixun, youpin, mine; it stays null until then,
     * so anything that loops over it must run after initTabBar.
     */
    private static String[] tabKeys;

    /*Tab 栏*/
    private MultiLineRadioGroup tabBar;
    /*当前 Tab*/
    private String currentTab;

    /**
     * This receiver and the two below are created in registerReceivers and unregistered in
     * onDestroy; the null checks there cover the case where onCreate stopped before registering
     * them.
     */
    private BroadcastReceiver tabReceiver;
    private FragmentManager fragmentManager;
    private PublicNotifyReceiver publicNotifyReceiver;
    private DateRemindReciver dateRemindReceiver;

    /**
     * An instance field, so loadAlmanacDataAsync runs once per activity instance, on its first
     * onResume, and again only if the activity is recreated.
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set when the base class's own
        // onCreate runs.
        skipDefaultLayout = true;
        ActivityHelper.prepare(this);
        // Masking keeps only the night bits of uiMode: UI_MODE_NIGHT_YES sets the static darkTheme
        // flag true and UI_MODE_NIGHT_NO sets it false, while UI_MODE_NIGHT_UNDEFINED leaves
        // whatever value the flag already held.
        int uimMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (uimMode) {
            case Configuration.UI_MODE_NIGHT_YES:
                AlmanacNotifier.darkTheme = true;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                AlmanacNotifier.darkTheme = false;
                break;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alc_activity_home_layout);
        // showLoginCouponDialog runs from the loaded listener, so its reads of showCouponDialog
        // and alc_coupon_login happen after this config update has finished.
        OnlineConfig.getInstance().update(this, "2064", new OnlineConfig.OnConfigLoadedListener() {
            @Override
            public void onLoaded() {
                showLoginCouponDialog();
            }
        });
        initAlmanacData();

        setBottomBarVisible(false);
        setStatusBarEnabled(false);

        AlcUtils.start();
        DeviceInfoCollector.init(this);
        EventBusConfig.getEventBus().register(this);
        // Must be assigned before addInitialTab and before any tab switch, since both use it
        // without a null check.
        fragmentManager = getSupportFragmentManager();
        // initTabBar must come before addInitialTab: it sets currentTab and tabKeys, and
        // createTabFragment(null) would throw on tabKey.equals.
        initTabBar();

        // Besides tracking notification launches, this also registers tabReceiver,
        // publicNotifyReceiver and dateRemindReceiver.
        handleLaunchExtras();

        // Only the calendar tab's HomeFragment is created up front; the other tabs are created the
        // first time they are selected in onCheckedChanged2.
        addInitialTab();
        // The deep link is handled only after the first tab has been queued, and onNewIntent
        // reuses the same path for later intents.
        handleIntent(getIntent());

        registerIdleTasks();

        checkArVersion();

        StartupHelper.init(this);

        // Any exception from the push-image download is swallowed so the rest of onCreate still
        // runs.
        try {
            ScreenLockAgent.startDownloadNoDownloadPushImage();
        } catch (Exception e) {
        }

        //检查设备通知权限
        NotifyPermissionUtil.check(this);
        //检测更新
        ((AlmanacApplication) getApplication()).checkUpdate(this);
        // The preference defaults to true, so the lock screen service is started unless the flag
        // has been explicitly stored as false, in which case any running instance is stopped.
        if (PreferenceUtils.getBooleanOr(this, "enable_show_lock_activity", true)) {
            try {
                /*启动服务*/
                startService(new Intent(this, LockScreenService.class));
            } catch (Exception e) {
            }
        } else {
            /*关闭服务*/
            stopService(new Intent(getActivity(), LockScreenService.class));
        }
        // A failure to start the widget service is ignored, as with the lock screen service above.
        try {
            startService(new Intent(this, WidgetService.class));
        } catch (Exception e) {
        }
        //广播接收器
        registerWidgetReceiver();

        // Runs last; its callbacks set the analytics device and user ids and then call
        // uploadUserInfo.
        initDataPick();
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the same night-bit masking as onCreate, but also redraws the weather notification
        // so it follows the new theme; an undefined night mode changes neither the flag nor the
        // notification.
        int uimMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (uimMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                AlmanacNotifier.darkTheme = false;
                AlmanacNotifier.updateWeatherNotification(getBaseContext(), true);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                AlmanacNotifier.darkTheme = true;
                AlmanacNotifier.updateWeatherNotification(getBaseContext(), true);
                break;
            default:
                break;
        }
    }

    private void checkArVersion() {
        // The online ar_version value is compared with the copy stored in default preferences; on
        // a first run the stored value is empty, so the branch below always runs once.
        String newVersion = OnlineConfig.getInstance().getValue(this, "ar_version", "2018_12_04_21");
        String oldVersion = PreferenceUtils.getDefaultPreferences(this).getString("ar_version", "");
        SharedPreferences sharedPreferences = getSharedPreferences("plugin_oms.mmc.app.almanac_inland_dev.v2.playerprefs", Activity.MODE_PRIVATE);
        // On any mismatch the int "version" in the named preferences file is reset to 0 and the
        // new value is stored, so the reset happens once for each new online value and not on
        // every launch.
        if (!newVersion.equals(oldVersion)) {
            sharedPreferences.edit().putInt("version", 0).apply();
            PreferenceUtils.getDefaultPreferences(this).edit().putString("ar_version", newVersion).apply();
            LogUtil.d("ShunliArOnlineVersion : ", newVersion);
            LogUtil.d("ShunliArLocalVersion : ", oldVersion);
        }
    }

    /**
     * 初始化数据
     */
    private void initAlmanacData() {

        // Clears the cached comment config each time the home screen is created, before the
        // calendar cache request below is posted.
        CommentConfigLoader.clearCache(this);

        // The returned instance is discarded; the call only makes sure the singleton exists before
        // the cache key is posted.
        CacheManager.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The key is built for the current moment from Calendar.getInstance(), with the leading 3
        // passed as is, and goes out on the shared event bus.
        CalendarCacheKey ccKey = new CalendarCacheKey(
                3,
                getApplicationContext(),
                calendar);
        EventBusConfig.getEventBus().post(ccKey);

    }

    private void registerIdleTasks() {
        // The idle handler runs once the main looper has no pending messages, which keeps this
        // work off the launch path; returning false at the end removes it, so the block runs once
        // per onCreate.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Pairs with recordEnd in onDestroy, which brackets this activity's lifetime for
                // the habit collector.
                HabitCollectManager.getInstance().recordUse(getActivity());
                startService(new Intent(getActivity(), HabitHandleService.class));
                SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences guidePrefs = PreferenceUtils2.getUserGuidePreferences(getApplicationContext());
                // The guide preferences carry their own version number; once it is set to 1 after
                // migration, later launches skip the migration.
                if (!PreferenceUtils2.isVersionMatch(guidePrefs, 1)) {
                    //将指南的参数迁移掉
                    PreferenceUtils2.migrateTypeGuide(defaultPrefs, guidePrefs);
                    PreferenceUtils2.setVersion(guidePrefs, 1);
                }
                // Tagging is attempted here on each idle run until a success has been recorded.
                addPushUserTag();
                //清除数据
                WeatherFacade.clearCity(getApplicationContext());
                //展示通知
                AlmanacNotifier.showWeekNotification(getBaseContext());
                AlmanacNotifier.updateWeatherNotification(getBaseContext(), true);
                SticklyNotifiReceiver.scheduleReminder(getActivity());

                // The component comes from AlmanacPageProvider, which makes this an explicit
                // broadcast aimed at that one class.
                Intent updateIntent = new Intent();
                updateIntent.setComponent(new ComponentName(getActivity(), AlmanacPageProvider.getAlmanacPageClass()));
                // Only the last setAction is kept. The broadcast goes out with
                // com.velviria.action.ACTION_UPDATE_IN_TIMES to the explicit component, and that action
                // is also in the filters registered in registerReceivers.
                updateIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                updateIntent.setAction("com.velviria.action.ACTION_UPDATE_IN_TIMES");
                getActivity().sendBroadcast(updateIntent);
                // False unregisters this IdleHandler after its first run.
                return false;
            }
        });
    }

    /**
     * Shared by onCreate and onNewIntent, so a deep link is handled both on first launch and when
     * the running activity receives a new intent.
     */
    private void handleIntent(Intent intent) {
        //处理跳转链接
        DeepLinkHandler.handleDeepLink(getActivity(), intent);
    }

    private void addInitialTab() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = createTabFragment(currentTab);
        // commitAllowingStateLoss lets the add go through even if state has already been saved, at
        // the cost of losing the transaction if the activity is restored.
        transaction.add(R.id.alc_home_content, fragment, currentTab)
                .commitAllowingStateLoss();
    }

    private void handleLaunchExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only an extra "ext_data_1" equal to "tag_from_notify" counts as a notification
                // click; a missing intent, missing extras or any other value skips tracking.
                String tag = extras.getString("ext_data_1");
                if (!TextUtils.isEmpty(tag) && "tag_from_notify".equals(tag)) {
                    StatusTracker.trackStatusClick(this);
                }
            }
        }
        // These four widget class names are handed to UITService before startUpdate, so the update
        // service knows which widgets to refresh.
        UITService.setClassNames(new String[]{
                "com.velviria.almanac.widget.AlcWidgetWeather4x3",
                "com.velviria.almanac.widget.AlcWidgetWeather4x2",
                "com.velviria.almanac.widget.AlcWidgetWeather4x1",
                "com.velviria.almanac.widget.AlcWidgetCalendar4x4",
        });
        UITService.startUpdate(this);
        UITWatchService.start(this);
        //做签名
        SignatureVerifier.verifyAsync(this);
        //注册广播接收
        registerReceivers();

        // A null second argument is passed to the holiday update, which is started from the
        // activity context on each onCreate.
        HolidayApiManager.updateHolidays(getActivity(), null);
    }

    /**
     * ▶初始化首页 Tab
     */
    private void initTabBar() {
        // The order here sets the order in which onActivityResult forwards results and
        // hideOtherTabs scans fragments.
        tabKeys = new String[]{tabCalendar, tabZixun, tabYoupin, tabMine};
        currentTab = tabCalendar;
        tabBar = (MultiLineRadioGroup) findViewById(R.id.alc_home_tabbar);
        tabBar.setOnCheckedChangeListener(this);
    }

    /**
     * 回到“每日”页（MainServiceImpl.openDate）；该页只显示今天，所以日期不再往下传。
     */
    public void goToDate(Calendar calendar) {
        ((android.widget.RadioButton) findViewById(R.id.alc_home_tab_calendar)).setChecked(true);
    }

    /**
     * ▶注册广播接收
     */
    private void registerReceivers() {
        // The filter accepts both actions, but onReceive acts only on the restart action;
        // "action_tab_checked" broadcasts reach it and are ignored.
        IntentFilter filter = new IntentFilter("oms.mmc.action_restart_application");
        filter.addAction("action_tab_checked");

        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The isFinishing check stops a second finish() when the restart broadcast arrives
                // while the activity is already closing.
                if (action == null || isFinishing()) {
                    return;
                }
                if ("oms.mmc.action_restart_application".equals(action)) {
                    finish();
                }
            }
        };

        registerReceiver(tabReceiver, filter);

        // ACTION_TIME_TICK is delivered only to receivers registered in code like this one, which
        // is why it is added here and not declared statically.
        IntentFilter publicFilter = new IntentFilter();
        publicNotifyReceiver = new PublicNotifyReceiver();
        publicFilter.addAction(Intent.ACTION_TIME_TICK);
        publicFilter.addAction(Intent.ACTION_DATE_CHANGED);
        publicFilter.addAction("com.velviria.action.ACTION_UPDATE_IN_TIMES");
        publicFilter.addAction("com.velviria.umpush.msg.coming");
        publicFilter.addAction("oms.mmc.action.DESKTOP.NOTES.NOTIFY");
        registerReceiver(publicNotifyReceiver, publicFilter);

        //注册日期提醒广播
        dateRemindReceiver = new DateRemindReciver();
        // This filter covers the same time and date events as publicNotifyReceiver, plus
        // ACTION_TIME_CHANGED and the "_EX" update action.
        IntentFilter dateRemindFilter = new IntentFilter();
        dateRemindFilter.addAction("com.velviria.action.ACTION_UPDATE_IN_TIMES");
        dateRemindFilter.addAction("oms.mmc.almanac.ACTION_UPDATE_IN_TIMES_EX");
        dateRemindFilter.addAction("oms.mmc.action.DESKTOP.NOTES.NOTIFY");
        dateRemindFilter.addAction("com.velviria.umpush.msg.coming");
        dateRemindFilter.addAction(Intent.ACTION_TIME_CHANGED);
        dateRemindFilter.addAction(Intent.ACTION_DATE_CHANGED);
        dateRemindFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(dateRemindReceiver, dateRemindFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is set right after starting the thread, so later onResume calls never start a
        // second upload.
        if (!dataLoaded) {
            loadAlmanacDataAsync();
            dataLoaded = true;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 进行农历数据加载
     */
    private void loadAlmanacDataAsync() {
        // A plain thread at background priority keeps the upload off the main thread; nothing
        // waits for it or holds onto it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                AlcDataUploader.upload(getApplicationContext());
            }
        }).start();
    }

    /**
     * PushUserTag
     */
    private void addPushUserTag() {
        // The stored flag becomes true only in the success callback, so a failed attempt is
        // retried on the next idle run; the tag itself is today's date formatted as yyyy-MM-dd.
        boolean isTagSuccess = PreferenceUtils.getBooleanOr(this, "lingji_push_user_tag", false);
        if (!isTagSuccess) {
            TagManager tm = PushAgent.getInstance(this).getTagManager();
            tm.addTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean b, ITagManager.Result result) {
                    if (b) {
                        PreferenceUtils.setBooleanValue(HomeActivity.this, "lingji_push_user_tag", true);
                    }
                }
            }, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, and each cleanup step after it undoes a setup step from
        // onCreate.
        super.onDestroy();
        LogReporter.getInstance().uploadLogs();
        AlcUtils.stop();
        if (tabReceiver != null) {
            unregisterReceiver(tabReceiver);
        }
        if (publicNotifyReceiver != null) {
            unregisterReceiver(publicNotifyReceiver);
        }
        // couponReceiver is registered last in onCreate, so it stays null if onCreate stopped
        // before registerWidgetReceiver.
        if (couponReceiver != null) {
            unregisterReceiver(couponReceiver);
        }
        if (dateRemindReceiver != null) {
            unregisterReceiver(dateRemindReceiver);
        }
        try {
            // The almanac cache is emptied before the engine is released; an exception from either
            // step is swallowed so the rest of onDestroy still runs.
            AlmanacHelper.getEngine(this).almanacCache.evictAll();
            AlmanacHelper.release(this);
        } catch (Exception e) {
        }
        HabitCollectManager.getInstance().recordEnd(getActivity());

        EventBusConfig.getEventBus().unregister(this);
        PreferenceUtils.setWethBackEnabled(this, false);
        UserInfoProvider.syncUserProfile(getActivity());
        // Ad requests are cancelled by the tag getClass().getSimpleName(), which is "HomeActivity"
        // for this class and differs for a subclass.
        AdTaskManager.getInstance().cancelRequest(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to the calendar tab's fragment, and only if it has been
        // added.
        Fragment f = fragmentManager.findFragmentByTag(tabCalendar);
        if (f != null) {
            f.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each tab fragment that exists gets the result before super handles it; tabs never
        // selected have no fragment and are skipped.
        for (String key : tabKeys) {
            Fragment f = fragmentManager.findFragmentByTag(key);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newest intent rather than the launch
        // intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows the menu key; the home key only clears the WethBack flag and
        // then falls through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            PreferenceUtils.setWethBackEnabled(this, false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 隐藏其他tab
     *
     * @param tag 当前 tab
     */
    private void hideOtherTabs(String tag) {
        // One transaction hides every tab fragment except the given tag; tags with no fragment yet
        // are skipped, and nothing runs once the activity is finishing.
        if (getActivity().isFinishing()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String key : tabKeys) {
            if (!key.equals(tag)) {
                Fragment f = fragmentManager.findFragmentByTag(key);
                if (f != null) {
                    transaction.hide(f);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * ▶根据 Tab 创建对应的 Fragment
     *
     * @param tabKey tab 标识
     * @return 对应的 Fragment，未知 tab 时为 null
     */
    private Fragment createTabFragment(String tabKey) {
        // Returns null for any key other than the four tab keys, so callers must pass a value from
        // tabKeys.
        Fragment fragment = null;
        if (tabKey.equals(tabCalendar)) {
            fragment = new HomeFragment();
        } else if (tabKey.equals(tabZixun)) {
            fragment = new ArticleFragment();
        } else if (tabKey.equals(tabYoupin)) {
            fragment = new ShopFragment();
        } else if (tabKey.equals(tabMine)) {
            fragment = new MineFragment();
        }
        return fragment;
    }

    @Override
    public void onCheckedChanged2(MultiLineRadioGroup group, @IdRes int checkedId) {
        // Each radio id sets currentTab and the status-bar style, and only the zixun tab uses the
        // light status bar. An id matching none of them leaves currentTab unchanged, so the
        // current tab is simply shown again.
        if (checkedId == R.id.alc_home_tab_calendar) {
            currentTab = tabCalendar;
            setImmersiveStyle(this, false);
        } else if (checkedId == R.id.alc_home_tab_zixun) {
            currentTab = tabZixun;
            setImmersiveStyle(this, true);
        } else if (checkedId == R.id.alc_home_tab_youpin) {
            currentTab = tabYoupin;
            setImmersiveStyle(this, false);
        } else if (checkedId == R.id.alc_home_tab_mine) {
            currentTab = tabMine;
            setImmersiveStyle(this, false);
        }

        // Hiding and showing run as two separate transactions; a tab with no fragment yet gets its
        // fragment created and added under its key, which is how the tabs other than calendar are
        // created.
        hideOtherTabs(currentTab);
        Fragment f = fragmentManager.findFragmentByTag(currentTab);
        if (f != null) {
            fragmentManager.beginTransaction().show(f).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().add(R.id.alc_home_content, createTabFragment(currentTab), currentTab).commitAllowingStateLoss();
        }
    }

    //上报数据统计所需的用户信息
    @Override
    public void uploadUserInfo() {
        // A logged-in user gets a login event and a full profile keyed by session id; otherwise
        // only a minimal profile keyed by the device id goes out, with push client and
        // registration ids.
        if (UserInfoProvider.isLoggedIn(this)) {
            NoteListFragment.getInstance().loginEvent().setUserId(UserInfoProvider.getUserSessionId(this)).build().upload();
            NoteListFragment.getInstance()
                    .userProfile()
                    .setUserId(UserInfoProvider.getUserSessionId(this))
                    .setCity(UserInfoProvider.getUserCity(this))
                    .setCountry(UserInfoProvider.getUserCountry(this))
                    .setAvatar(UserInfoProvider.getUserAvatar(this))
                    .setAddress(UserInfoProvider.getUserAddress(this))
                    .setRegisterDate(UserInfoProvider.getUserRegisterDate(this))
                    .setPhone(UserInfoProvider.getUserPhone(this))
                    .setProvince(UserInfoProvider.getUserProvince(this))
                    .setRegistrationId(PushTagHelper.getRegistrationId(this))
                    .setClientId(PushTagHelper.getClientId(this))
                    .build()
                    .upload();
        } else {
            NoteListFragment.getInstance()
                    .userProfile()
                    .setUserId(DeviceUtils.getDeviceId(this))
                    .setClientId(PushTagHelper.getClientId(this))
                    .setRegistrationId(PushTagHelper.getRegistrationId(this))
                    .build()
                    .upload();
        }
    }

    /**
     * 首次登录发放优惠券
     */
    private void showLoginCouponDialog() {
        //是否开启弹窗
        if ("0".equals(OnlineConfig.getInstance().getValue(this, "showCouponDialog", "1"))) {
            return;
        }
        // The dialog is offered only to users who are not logged in, since clicking it starts
        // login.
        if (!UserManager.getInstance(getActivity()).isLoggedIn()) {
            View couponDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alc_mine_fragment_coupon_success_dialog, null);
            ImageView ivView = (ImageView) couponDialogView.findViewById(R.id.iv_coupon);
            String url = OnlineConfig.getInstance().getValue(getActivity(), "alc_coupon_login", "https://assets.example/coupons/%E7%94%BB%E6%9D%BF%201.png");
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Shown at most once a day: the stored yyyyMMdd string is compared with today's, and a
            // match returns early.
            String date = (String) SpUtils.get(this, "alc_coupon_dialog_date", "");
            String simpleDateFormat = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
            if (date.equals(simpleDateFormat)) {
                return;
            }
            // The dialog is built only after the image loads; on failure nothing is shown and no
            // date is saved, so a later call the same day can try again.
            ImageManager.getInstance().loadBitmap(getActivity(), url, new ImageCallback() {
                @Override
                public void onSuccess(Bitmap bmp) {
                    //登录弹窗曝光
                    ChannelUtil.onEvent(HomeActivity.this, "V128_home_login_dialog_show");
                    final DeclarationDialog declarationDialog = new DeclarationDialog(getActivity());
                    declarationDialog.setContentView(couponDialogView);
                    ivView.setImageBitmap(bmp);
                    ivView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChannelUtil.onEvent(HomeActivity.this, "V128_home_login_dialog_click");
                            //登录
                            LoginAction.launch(7, getActivity());
                            declarationDialog.dismiss();
                        }
                    });
                    declarationDialog.show();
                    // Today's date is saved only after the dialog has been shown, which is what
                    // the once-a-day check above compares against.
                    SpUtils.put(HomeActivity.this, "alc_coupon_dialog_date", simpleDateFormat);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Of the four actions in its filter, only the one equal to getUserDeviceId() triggers the
     * coupon fetch.
     */
    private class CouponReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents or actions are ignored before equals is called, which avoids a
            // null-pointer failure.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(UserInfoProvider.getUserDeviceId())) {
                fetchCouponProduct();
            }
        }
    }

    private CouponReceiver couponReceiver = null;

    private void registerWidgetReceiver() {
        couponReceiver = new CouponReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority from CardConstants sets this receiver's order among receivers of ordered
        // broadcasts for these actions.
        filter.setPriority(CardConstants.RECEIVER_PRIORITY);
        filter.addAction(UserInfoProvider.getUserLocale());
        filter.addAction(UserInfoProvider.getUserAccountName());
        filter.addAction(UserInfoProvider.getUserDeviceId());
        filter.addAction(UserInfoProvider.getUserEmail());
        registerReceiver(couponReceiver, filter);
    }

    /**
     * 首次登录获取优惠券
     */
    private void fetchCouponProduct() {
        // Without a logged-in user that has a non-empty id, no coupon request is made.
        UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
            return;
        }
        ShopApi.createCoupon(getActivity(), userInfo.getId(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Only an error_code of 0 leads to product_url and the dialog; a missing key,
                    // a non-JSON body or any other code leads to nothing, since the exception is
                    // swallowed.
                    JSONObject object = new JSONObject(response.body());
                    int errCode = object.getInt("error_code");
                    if (errCode == 0) {
                        String productUrl = object.getString("product_url");
                        showCouponSuccessDialog(productUrl);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void showCouponSuccessDialog(final String productUrl) {
        // Reuses the login coupon layout with a different image from alc_coupon_success; an empty
        // configured URL cancels the dialog.
        final View couponDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alc_mine_fragment_coupon_success_dialog, null);
        final ImageView ivView = (ImageView) couponDialogView.findViewById(R.id.iv_coupon);
        String url = OnlineConfig.getInstance().getValue(getActivity(), "alc_coupon_success", "https://assets.example/coupons/%E7%94%BB%E6%9D%BF2.png");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageManager.getInstance().loadBitmap(getActivity(), url, new ImageCallback() {
            @Override
            public void onSuccess(Bitmap bmp) {
                ChannelUtil.onEvent(HomeActivity.this, "V128_home_coupon_dialog_show");
                final DeclarationDialog declarationDialog = new DeclarationDialog(getActivity());
                declarationDialog.setContentView(couponDialogView);
                ivView.setImageBitmap(bmp);
                ivView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChannelUtil.onEvent(HomeActivity.this, "V128_home_coupon_dialog_click");
                        // Tapping the image opens the product_url from the coupon response in the
                        // in-app web view, then closes the dialog.
                        WebNavigator.openWebUrlInContext((Context) getActivity(), productUrl);
                        declarationDialog.dismiss();
                    }
                });
                declarationDialog.show();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * 改变状态栏
     *
     * @param window                 窗口
     * @param isTransparentStatusBar 是否使用浅色状态栏
     */
    private static void setImmersiveStyle(Activity window, boolean isTransparentStatusBar) {
        // setSystemUiVisibility replaces all flags at once: true gives a light status bar with a
        // fullscreen layout, and false gives a fullscreen and stable layout with the light flag
        // cleared.
        View decorView = window.getWindow().getDecorView();
        if (isTransparentStatusBar) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void initDataPick() {
        // The device id is fetched asynchronously first; everything that needs it, including the
        // user id and uploadUserInfo, runs inside its callback.
        IdHelper.getInstance()
                .fetchDeviceId(this, new IdHelper.IdCallback() {

                    @Override
                    public void onResult(String deviceId) {
                        // 设备id
                        DataPickConfig.getInstance().setDeviceId(deviceId);

                        // A logged-in user's session id becomes the analytics user id; otherwise a
                        // guest session id is fetched in a second callback.
                        if (UserInfoProvider.isLoggedIn(HomeActivity.this)) {
                            DataPickConfig.getInstance().setUserId(UserInfoProvider.getUserSessionId(HomeActivity.this));
                        } else {
                            IdHelper.getInstance().fetchGuestSessionId(HomeActivity.this, new IdHelper.IdCallback() {
                                @Override
                                public void onResult(String mmcSs) {
                                    DataPickConfig.getInstance().setUserId(mmcSs);
                                }
                            });

                        }
                        // Called right after the guest id request is made, without waiting for its
                        // callback; uploadUserInfo uses the device id for guests rather than the
                        // guest session id.
                        uploadUserInfo();
                    }
                });
    }

}
