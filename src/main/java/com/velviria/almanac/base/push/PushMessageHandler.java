/*
 * Extends the screen-lock push handler so that every push action records analytics (push track,
 * push click and the "pu" habit operation) before or after delegating. Some actions call the
 * superclass. Inner URLs, URLs, inner modules and market links are handled here: inner modules go
 * to PushJumpDispatcher, inner URLs go through openResolvedUrl, and market links depend on the GM
 * edition.
 */
package com.velviria.almanac.base.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.analytics.UrlUtils;
import com.velviria.almanac.base.collect.HabitCollectManager;
import com.velviria.almanac.web.WebNavigator;

import oms.mmc.push.lock.ScreenLockMessageHandler;
import oms.mmc.util.LaunchUtil;

public class PushMessageHandler extends ScreenLockMessageHandler {

	@Override
	public void openBaoku(Context context, String extra) {
		super.openBaoku(context, extra);
		EventTracker.onPushClick(context);
		HabitCollectManager.getInstance().addOperate(context, "pu");
		try {
			EventTracker.onPushTrack(context, "宝库");
			Intent intent = new Intent();
			// The treasury activity is started by class name, with a GM or CN package path chosen
			// by edition. Failures such as a missing activity are caught and ignored.
			if (AppEditionUtils.isGmEdition(context)) {
				intent.setClassName(context, "oms.mmc.fortunetelling.gm.treasury.BaoKuBarActivity");
			} else {
				intent.setClassName(context, "oms.mmc.fortunetelling.cn.treasury.BaoKuBarActivity");
			}
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void openCustomerEvent(Context context, String extra) {
		// 推送到达
		EventTracker.onPushTrack(context, extra);
		super.openCustomerEvent(context, extra);
		// 推送点击
		EventTracker.onPushClick(context);
		HabitCollectManager.getInstance().addOperate(context, "pu");
	}

	@Override
	public void launchApp(Context context) {
		// 激活App
		EventTracker.onPushTrack(context, "激活App");
		super.launchApp(context);
		EventTracker.onPushClick(context);
		HabitCollectManager.getInstance().addOperate(context, "pu");
	}

	@Override
	public void openInnerUrl(Context context, String extra) {
		// 推送到达
		EventTracker.onPushTrack(context, extra);
		// 消息点击
		EventTracker.onPushClick(context);
		HabitCollectManager.getInstance().addOperate(context, "pu");
		// extra为URL
		openResolvedUrl(context, extra);
	}

	@Override
	public void openUrl(Context context, String extra) {
		// 推送到达
		EventTracker.onPushTrack(context, extra);
		// 消息点击
		EventTracker.onPushClick(context);
		HabitCollectManager.getInstance().addOperate(context, "pu");
		// extra为URL
		LaunchUtil.openUrl(context, extra);
	}

	/**
	 * 处理模块pushurl
	 */
	private void openResolvedUrl(Context context, String extra) {
		// When AppEditionUtils.resolveUrl returns non-null, the URL is opened through
		// KeyboardUtil.openUri and no web page opens. Otherwise a Duiba URL is rebuilt first, and
		// the result opens in the in-app browser.
		if (AppEditionUtils.resolveUrl(context, extra) != null) {
			KeyboardUtil.openUri(context, extra);
			return;
		}

		if (UrlUtils.isDuibaUrl(extra)) {
			extra = UrlUtils.buildDuibaUrl(context, extra);
		}

		WebNavigator.openWebUrl(extra);
	}

	@Override
	public void openInnerMoudle(Context context, String extra) {
		// 推送到达
		EventTracker.onPushTrack(context, extra);
		// 消息点击
		EventTracker.onPushClick(context);
		HabitCollectManager.getInstance().addOperate(context, "pu");
		PushJumpDispatcher.dispatchPushJson(context, extra);
	}

	@Override
	public void openMarket(Context context, String extra) {
		EventTracker.onPushTrack(context, extra);
		EventTracker.onPushClick(context);
		HabitCollectManager.getInstance().addOperate(context, "pu");

		// With no extra, the GM edition opens the store page built from the package name as a URI,
		// and the CN edition passes the package name to openMarket. A given extra takes the place
		// of the package name in both cases.
		if (AppEditionUtils.isGmEdition(context)) {
			if (extra == null) {
				KeyboardUtil.openUri(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
			} else {
				KeyboardUtil.openUri(context, extra);
			}
		} else {
			if (extra == null) {
				KeyboardUtil.openMarket(context, context.getPackageName());
			} else {
				KeyboardUtil.openMarket(context, extra);
			}
		}
	}

	@Override
	public void openDownLoadApp(Context context, String extra, boolean isSilent) {
		// Download and tip actions record the click but no push-track event.
		EventTracker.onPushClick(context);
		HabitCollectManager.getInstance().addOperate(context, "pu");
		super.openDownLoadApp(context, extra, isSilent);
	}

	@Override
	public void openTipDialog(Context context, String extra) {
		// 提示消息
		EventTracker.onPushClick(context);
		HabitCollectManager.getInstance().addOperate(context, "pu");
		super.openTipDialog(context, extra);
	}

}
