/*
 * Applies the stored language and region to the app's resources at startup. In the main process
 * only, it also wires the login config, the image loader and the key-to-dialog registrations, and
 * then runs deferred setup on a background thread. That thread initializes AlcManager, migrates
 * preferences step by step, listens for locale-change broadcasts and enables every manifest
 * receiver. In every process, lifecycle callbacks count created and started activities, and the
 * HuangLi database is initialized.
 */
package com.velviria.almanac.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.base.dialog.PraiseSwitchChecker;
import com.velviria.almanac.base.dialog.PraiseUnlockDialog;
import com.velviria.almanac.base.dialog.RateBackDialog;
import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.alc.AlcManager;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.system.AppContextHolder;
import com.velviria.almanac.util.system.LockSettings;
import com.velviria.almanac.util.system.SystemInfo;
import com.velviria.alg.huangli.database.HuangLiDatabase;
import com.velviria.push.core.stats.PushTagHelper;
import com.velviria.talvavan.login.core.LoginManager;

import java.util.Locale;

import oms.mmc.app.MMCApplication;
import oms.mmc.listener.HuangliListener;
import oms.mmc.util.LogUtil;
import oms.mmc.version.update.UpdateChecker;

public class AlmanacApplication extends MMCApplication implements CommonData {

	/**
	 * Set at the start of onCreate, so it is null only before the application object is created.
	 */
	public static Context instance;
	/**
	 * Number of activities started and not yet stopped. For example, two starts and one stop leave
	 * it at 1.
	 */
	private int startedCount = 0;
	/**
	 * Number of activities created and not yet destroyed. It is kept the same way as startedCount,
	 * through the created and destroyed callbacks.
	 */
	private int createdCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// Runs before the process check, so every process of the app uses the configured locale.
		applyLocale();

		// Other processes skip this block but still get the lifecycle counters and the database
		// init below.
		if (SystemInfo.isMainProcess(this)) {
			AppContextHolder.getInstance().init(this);
			LoginManager.getInstance().setAppInfo(new AlmanacLoginConfig());
			initStatistics(getApplicationContext());
			// Called last in the block, so the synchronous setup above is done before the deferred
			// work begins on its own thread.
			startBackgroundInit();
		}

		registerActivityCallbacks();

		HuangLiDatabase.init(this);
	}

	/**
	 * Returns the started-activity count, so 0 means every started activity has been stopped.
	 */
	public int initComponents() {
		return startedCount;
	}

	public int getCreatedCount() {
		return createdCount;
	}

	/**
	 * The counters stay balanced only because each increment has a matching framework callback
	 * that decrements it.
	 */
	private void registerActivityCallbacks() {
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				createdCount++;
			}

			@Override
			public void onActivityStarted(Activity activity) {
				startedCount++;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				startedCount--;
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				createdCount--;
			}
		});
	}

	/**
	 * These hooks are overridden with empty bodies and do not call super, so the base class's work
	 * at these points does not run.
	 */
	@Override
	protected void initMmcLibrary() {
	}

	@Override
	protected void initAnalytics() {
	}

	@Override
	protected void initPlugins() {
	}

	@Override
	protected void verifySignature() {
	}

	/**
	 * getSession() supplies the listener. Three version keys all map to RateBackDialog, so any of
	 * them opens the same dialog class.
	 */
	protected void initStatistics(Context context) {
		ImageLoaderHelper.getInstance().init(this);
		final HuangliListener activator = getSession();
		activator.register("alc_key_unlock", PraiseUnlockDialog.class);
		activator.register("alc_key_pinglun_unlock", PraiseSwitchChecker.class);
		activator.register("version_key_baidu", RateBackDialog.class);
		activator.register("version_key_gdt", RateBackDialog.class);
		activator.register("version_key_inmobi", RateBackDialog.class);
	}

	private void startBackgroundInit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Thread priority applies to the calling thread, so it is set inside run rather
				// than before start.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				initDeferred();
			}
		}).start();
	}

	/**
	 * Runs concurrently with activity startup, so code that needs AlcManager or migrated
	 * preferences cannot assume this has finished.
	 */
	protected void initDeferred() {
		AlcManager.getInstance().init(this);
		migratePreferences(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("oms.mmc.almanac.ACTION_LOCALE_CHANGED");
		registerReceiver(new LocaleChangeReceiver(), filter);

		enableReceivers();
	}

	private class LocaleChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the app's own locale action re-applies the stored language and region. Any
			// other action is ignored.
			if ("oms.mmc.almanac.ACTION_LOCALE_CHANGED".equals(intent.getAction())) {
				applyLocale();
			}
		}
	}

	@Override
	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	public void checkUpdate(Activity mActivity) {
		UpdateChecker.getInstance().checkUpdate(mActivity, "APP_ID_PLACEHOLDER", false);
	}

	public void checkUpdateQuietly(Activity mActivity) {
		UpdateChecker.getInstance().checkUpdateQuietly(mActivity, "APP_ID_PLACEHOLDER", false);
	}

	/**
	 * Pushes the stored language and region into AlcConfig, reads back the resulting Locale, and
	 * writes it into a fresh Configuration applied to the resources.
	 */
	protected void applyLocale() {
		AlcConfig.apply(PreferenceUtils.getLanguage(this), PreferenceUtils.getRegion(this));
		Locale locale = AlcConfig.getLocale(this);
		LogUtil.info("[application] locale:" + locale.toString());

		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config, null);
	}

	protected void enableReceivers() {
		Context context = getApplicationContext();
		PackageManager pm = context.getPackageManager();

		try {
			// GET_RECEIVERS fills info.receivers. A null array means nothing is enabled. A missing
			// package only prints the stack trace.
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
			ActivityInfo[] infos = info.receivers;
			if (infos != null) {
				for (ActivityInfo i : infos) {
					LogUtil.error("[application] onSetupComponentEnable, name=" + i.name);
					ComponentName component = new ComponentName(context, i.name);
					// DONT_KILL_APP keeps the running process alive while each component's state
					// changes.
					pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Migration moves one step per call. Version 0 copies the old default-preference keys and
	 * becomes 1. Version 1 becomes 2. So a version-0 install reaches 2 only on a later launch.
	 */
	protected void migratePreferences(Context context) {
		SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
		int version = PreferenceUtils.getStoredVersion(context);
		if (version == 0) {
			LogUtil.error("[settings] update old preference to new preference, version: " + version);
			// The new version is written before the values are copied, so if a copy throws, this
			// step is not retried.
			PreferenceUtils.setStoredVersion(context, 1);

			PreferenceUtils.setLanguage(context, preferences.getInt("language", 0));
			PreferenceUtils.setAnimationType(context, preferences.getInt("animation", 0));
			PreferenceUtils.setShowLocalPush(context, preferences.getBoolean("enable_show_local_push", true));

			// The flag is copied only when the old value is true. An old false leaves the new
			// store's own value untouched.
			if (preferences.getBoolean("enable_show_local_notify", false)) {
				PreferenceUtils.setShowLocalNotify(context,
						preferences.getBoolean("enable_show_local_notify", false));
			}

			if (preferences.getBoolean("enable_show_local_weth", false)) {
				PreferenceUtils
						.setShowLocalWeth(context, preferences.getBoolean("enable_show_local_weth", false));
			}

			PreferenceUtils.setAutoUpdate(context, preferences.getBoolean("enable_auto_update", true));
			PreferenceUtils.setHuangliInternational(context,
					preferences.getBoolean("huangli_setting_internation", true));
			PreferenceUtils.setHuangliNative(context, preferences.getBoolean("huangli_setting_native", true));
			PreferenceUtils.setHuangliTraditional(context,
					preferences.getBoolean("huangli_setting_traditional", true));
			PreferenceUtils.setHuangliJieqi(context, preferences.getBoolean("huangli_setting_jieqi", true));
			PreferenceUtils.setHuangliFo(context, preferences.getBoolean("huangli_setting_fo", true));
			PreferenceUtils.setHuangliDao(context, preferences.getBoolean("huangli_setting_dao", true));

		} else if (1 == version) {
			LogUtil.error("[settings] update old preference to new preference, version: " + version);
			PreferenceUtils.setStoredVersion(context, 2);

			// Shifts language indexes above 2 down by one: 3 becomes 2, while 2 stays 2. The index
			// is read from AlcConfig.language, not from the stored preference.
			int language = AlcConfig.language;
			if (language > 2) {
				PreferenceUtils.setLanguage(context, language - 1);
			}

		} else {
			LogUtil.error("[settings] preference already update or this app is new.");
		}

		// Runs after whichever branch was taken, including for new installs.
		WeatherFacade.initService(this);

		LockSettings.migrateLockPreferences(context);
	}

	/**
	 * Registration id and client id both come from PushTagHelper for this context.
	 */
	@SuppressWarnings("unused")
	public String getPushId() {
		return PushTagHelper.getRegistrationId(this);
	}

	public String getPushToken() {
		return PushTagHelper.getClientId(this);
	}
}
