/*
 * Holds shared, mutable static push settings: the notify-switch preference key, the region codes
 * CN and GM, and a tag list that starts empty.
 */
package com.velviria.almanac.base.push;

import java.util.ArrayList;
import java.util.List;

/**
 * Push配置
 */
public class PushConfig {

	/**
	 * 打开推送通知栏开关KEY
	 */
	public static String open_PushNotifyKey = "open_push_notify";

	public static String region_CN = "CN";

	public static String region_GM = "GM";

	public static List<String> PUSH_TAG_LIST = new ArrayList<String>();

}
