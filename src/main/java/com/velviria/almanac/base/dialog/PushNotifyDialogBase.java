/*
 * Base helper for the push-notification prompt: openPushPage sends the user to the app market, and
 * the cancel and dismiss hooks do nothing unless a subclass overrides them.
 */
package com.velviria.almanac.base.dialog;

import com.velviria.almanac.base.cache2.BaseCacheHelper;

import oms.mmc.util.LaunchUtil;

/**
 * Push通知弹窗
 */
public abstract class PushNotifyDialogBase extends BaseCacheHelper {

	/**
	 * 是否打开,KEY
	 */
	public static String pushNotifyKey = "open_push_notify";

	public void openPushPage() {
		LaunchUtil.openAppMarket(getContext());
	}

	public void onCancelled() {
		 
	}

	public void onDismissed() {
		
	}

}
