/*
 * Radio button that can draw a small dot over its top icon. The constructor reads the dot drawable
 * from the newkey attribute and records the top icon's size once. draw paints the dot after the
 * normal content when the flag is set, and setRedDotVisibility toggles that flag and requests a
 * redraw.
 */
package com.velviria.almanac.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.velviria.almanac.main.R;

public class NewRadioButton extends RadioButton {
	private Drawable mDotDrawable;
	private boolean bHavedot = false;
	private int width;
	private int height;

	public NewRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewRadioButton);
		mDotDrawable = a.getDrawable(R.styleable.NewRadioButton_newkey);
		// Index 1 of getCompoundDrawables is the top drawable; without one, width and height stay
		// 0.
		Drawable d = this.getCompoundDrawables()[1];
		if (null != d) {
			width = d.getMinimumWidth();
			height = d.getMinimumHeight();
		}
		a.recycle();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		int mWidth = getMeasuredWidth();
		if (bHavedot && null != mDotDrawable) {
			// 红点画在顶部图标的右上方
			int rw = mDotDrawable.getMinimumWidth();
			int rh = mDotDrawable.getMinimumHeight();
			// Centers the dot on the top icon's right edge. For example, a button 100 wide with a
			// 40-wide icon and a 10-wide dot gives x = 50 + 20 - 5 = 65, so the dot spans 65 to 75
			// around the edge at 70; y stays at the top.
			canvas.translate(mWidth / 2 + width / 2 - rw / 2, 0);
			mDotDrawable.setBounds(0, 0, rw, rh);
			mDotDrawable.draw(canvas);
		}
	}

	public void setRedDotVisibility(boolean mNewKey) {
		bHavedot = mNewKey;
		invalidate();
	}
}
