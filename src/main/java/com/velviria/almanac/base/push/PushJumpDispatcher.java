/*
 * Routes a push or deep-link payload to an app screen. dispatchPushJson parses a JSON string,
 * reads the integer id (0 when absent) and the string extra, and picks one destination for each
 * id. Ids 13, 14 and 16 to 19, and any unknown id, do nothing. Any exception from parsing or
 * navigation is caught and printed, so a bad payload never reaches the caller. The private helpers
 * handle the ids whose target needs a small decision or a resource string.
 */
package com.velviria.almanac.base.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.velviria.almanac.base.R;
import com.velviria.almanac.base.service.notify.AlmanacNotifier;
import com.velviria.almanac.base.web.act.AlcWebBrowserActivity;
import com.velviria.almanac.util.JumpProtocol;
import com.velviria.almanac.util.ZeriExtraModel;
import com.velviria.almanac.util.alc.AlcConfig;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.voice.VoiceNavigator;
import com.velviria.almanac.ar.ArNavigator;
import com.velviria.almanac.home.HomeNavigator;
import com.velviria.almanac.calendar2.NoteNavigator;
import com.velviria.almanac.weather.WeatherFacade;
import com.velviria.almanac.weather.WeatherRouter;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.core.utdid.UtdidProvider;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 推送点击跳转
 */
public class PushJumpDispatcher {
	/**
	 * 推送点击跳转
	 */
	public static void dispatchPushJson(Context context, String extra) {
		// A null or empty payload is ignored before parsing.
		if (TextUtils.isEmpty(extra)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(extra);
			int id = jsonObject.optInt("id");
			String content = jsonObject.optString("extra");
			if (id == 0) {
				// For id 0, an extra of "1" opens the almanac tab with the current time and flag
				// 1, which is the same call id 20 makes. Any other extra opens the plain tab.
				if ("1".equals(content)) {
					HomeNavigator.openHomeTabWithParams(context, System.currentTimeMillis(), "key_almanac_fragment",
							1);
				} else {
					HomeNavigator.openHomeTab(context, "key_almanac_fragment");
				}
			} else if (id == 1) {
				HomeNavigator.openHomeTab(context, "key_calendar_fragment");
			} else if (id == 2) {
				// The note type defaults to 1. An empty or non-numeric extra such as "abc" makes
				// Integer.valueOf throw; the exception is ignored, so the type stays 1.
				int type = 1;
				try {
					type = Integer.valueOf(content);
				} catch (Exception e) {
				}
				NoteNavigator.openNoteMain(context, type);
			} else if (id == 3) {
				HomeNavigator.openHomeTab(context, "key_discover_fragment");
			} else if (id == 4) {
				AlmanacNavigator.openZeriHome(context);
			} else if (id == 5) {
				AlmanacNavigator.openLuopanPage(context, Calendar.getInstance());
			} else if (id == 6) {
				openAlmanacPage(context);
			} else if (id == 7) {
				AlmanacNavigator.openTabCardDetail(context, true, System.currentTimeMillis(), 0);
			} else if (id == 8) {
				AlmanacNavigator.openTabCardDetail(context, true, System.currentTimeMillis(), 1);
			} else if (id == 9) {
				openYunshiCard(context);
			} else if (id == 10) {
				AlmanacNavigator.openFeixinDetail(context, System.currentTimeMillis());
			} else if (id == 11) {
				EventTracker.onCardSignIn(context);
				WebNavigator.openCreditsSignInUrl(context, UtdidProvider.getUtdid(context), context.getString(R.string.alc_home_qiandao));
			} else if (id == 12) {
				openPushCard(context);
			} else if (id == 13) {
				// ignore
			} else if (id == 14) {
				// ignore
			} else if (id == 15) {
				// Weather is switched on only when the local-weather preference is already set;
				// otherwise id 15 does nothing.
				if (PreferenceUtils.isShowLocalWeth(context)) {
					AlmanacNotifier.updateWeatherNotification(context, true);
					WeatherFacade.setEnabled(context, true);
					WeatherFacade.updateWeather(context);
				}
			} else if (id == 16) {
				// ignore
			} else if (id == 17) {
				// ignore
			} else if (id == 18) {
				// ignore
			} else if (id == 19) {
				// ignore
			} else if (id == 20) {
				HomeNavigator.openHomeTabWithParams(context, System.currentTimeMillis(), "key_almanac_fragment", 1);
			} else if (id == 21 || id == 22) {
				// 配置类型为0时以extra为目标，否则以extraHK为目标
				String url = jsonObject.optString("extraHK");
				if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(url)){
					if (AlcConfig.getRegionType(context) == 0){
						url = content;
					}
					JumpProtocol.GotoParams gotoParams = new JumpProtocol.GotoParams();
					gotoParams.setActionType(id == 21 ? 3 : 4);
					gotoParams.setActionContent("");
					ZeriExtraModel zeriItemExtra = new ZeriExtraModel();
					zeriItemExtra.setTarget(url);
					zeriItemExtra.setTitle(url);
					gotoParams.setZeriItemExtra(zeriItemExtra);
					JumpProtocol.jump(context,gotoParams);
				}
			} else if (id == 23) {
				ArNavigator.openArMain(context);
			} else if (id == 24) {
				// When the web browser activity is running, the extra is broadcast locally to it
				// instead of opening a page, and an empty extra sends nothing. Otherwise the url
				// field is opened if it is present.
				if(AlcWebBrowserActivity.isRunning){
					if(!TextUtils.isEmpty(content)){
						Intent sendIntent  = new Intent("oms.mmc.web.yggy.action");
						Bundle mBundle = new Bundle();
						mBundle.putString("ext_data",content);
						sendIntent.putExtras(mBundle);
						LocalBroadcastManager.getInstance(context).sendBroadcast(sendIntent);
					}
				}else{
					String url = jsonObject.optString("url","");
					if(!TextUtils.isEmpty(url)) {
						WebNavigator.openWebUrlWithFlag(context, url);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开天气详情
	 */
	private static void openPushCard(Context context) {
		// With no saved cities the user must pick one first, so the city chooser opens instead of
		// the detail page.
		if (WeatherFacade.getCityList(context).isEmpty()) {
			WeatherRouter.openCityChoice(context);
		} else {
			WeatherRouter.openDetail(context, true, "来自push");
		}
	}

	/**
	 * 打开运势详情
	 */
	private static void openYunshiCard(Context context) {
		AlmanacNavigator.openEventPage(context, System.currentTimeMillis(), context.getString(R.string.alc_card_title_yunshi));
	}

	/**
	 * 打开历法详情
	 */
	private static void openAlmanacPage(Context context) {
		VoiceNavigator.openTodayVoice(context, false);
	}
}
