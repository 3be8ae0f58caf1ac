/*
 * Base for dialogs that cover the whole display: the constructor removes the title, sets the view
 * returned by the subclass's createContentView, then sizes the window to the display's pixel width
 * and height.
 */
package com.velviria.almanac.base.view.dailog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velviria.almanac.base.R;

public abstract class FullScreenDialog extends Dialog {
	
	public FullScreenDialog(Activity activity) {
		super(activity, R.style.OMSMMCTRANSLUCENTDialog);
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(createContentView(activity));
		
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
    	Window window = getWindow();
    	int height = dm.heightPixels;
    	int width = dm.widthPixels;
    	WindowManager.LayoutParams wmlp = window.getAttributes();
    	wmlp.height = height;
    	wmlp.width = width;
    	window.setAttributes(wmlp);
	}
	
	
	
	public abstract View createContentView(Activity activity);
}
