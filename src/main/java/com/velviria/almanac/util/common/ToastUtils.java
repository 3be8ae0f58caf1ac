/*
 * Shows short toasts from a string resource or from text, converting the text to simplified or
 * traditional Chinese per the app language setting.
 */
package com.velviria.almanac.util.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.velviria.almanac.util.alc.AlcConfig;

import oms.mmc.util.ChineseConverter;

/**
 * Toast 工具类
 */
public class ToastUtils {

	public static void showToastRes(Context context, int resId) {

		// Zero and negative ids are skipped without showing anything.
		if (resId <= 0) {
			return;
		}

		Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();

	}

	public static void showToast(Context context, String text) {
		if (TextUtils.isEmpty(text))
			return;

		// Language 0 selects simplified Chinese; any other value selects traditional.
		if (AlcConfig.getLanguage(context) == 0)
			text = ChineseConverter.toSimplified(text);
		else
			text = ChineseConverter.toTraditional(text);

		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();

	}

}
