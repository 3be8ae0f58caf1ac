/*
 * A GridView meant for use inside a scrolling parent, which measures to the full height of its
 * rows instead of scrolling internally.
 */
package com.velviria.almanac.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollViewCommon extends GridView {

	private int verticalCount = 3;
	private int scale = 2;
	private int count = 9;

	public GridViewInScrollViewCommon(Context context) {
		super(context);
	}

	public GridViewInScrollViewCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVerticalCount(int verticalCount) {
		this.verticalCount = verticalCount;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec reserves for size, since
	 * its top two bits hold the mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度几乎不限，让GridView在ScrollView中完整展开
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

	}
}
