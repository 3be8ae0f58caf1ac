/*
 * Base for the weather dialogs: it sets the content view from the subclass's createView and sizes
 * the window to 80% of the screen width and 70% of its height.
 */
package com.velviria.almanac.weather.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velviria.almanac.weather.R;

public abstract class BaseWeatherDialog extends Dialog {

	public BaseWeatherDialog(Context context) {
		super(context, R.style.OMSMMCTRANSLUCENTDialog);

		// This runs before any subclass constructor body, so createView must not rely on subclass
		// state that is set there.
		setContentView(createView(context));
		
		// 设置窗口大小
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		int w = (int) (dm.widthPixels * 0.8);
		params.height = (int) (dm.heightPixels * 0.7);
		params.width = w;
		dialogWindow.setAttributes(params);
	}

	public abstract View createView(Context context);
}
