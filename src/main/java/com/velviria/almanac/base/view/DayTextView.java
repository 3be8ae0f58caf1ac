/*
 * A TextView for date numbers that loads a font asset named by the MMCFont attribute and adds 23
 * pixels to its measured width.
 */
package com.velviria.almanac.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velviria.almanac.base.R;

/**
 * <p>描述：日期专用View</p>
 */
public class DayTextView extends TextView {
    
    /**
     * typeface相当于创建一个文字样式化对象
     */
    private static Typeface typeface;

    /**
     * 设置字体类型
     */
    public DayTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.OMSMMCFontText);
        String mFontName = mTypedArray.getString(R.styleable.OMSMMCFontText_MMCFont);
        if (mFontName != null && mFontName.length() > 0 && mFontName.trim().length() > 0) {
            // The typeface is static and is created only once, from the first non-blank font name
            // seen. Later views reuse it even if their attribute names another font, and views
            // with no attribute get it once it exists.
            if (null == typeface) {
                typeface = Typeface.createFromAsset(context.getAssets(), mFontName);
            }
        }
        if (null != typeface) {
            this.setTypeface(typeface);
        }
        mTypedArray.recycle();
    }

    /**
     * This constructor does not set a typeface.
     */
    public DayTextView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds 23 raw pixels, not dp, after normal measuring, whatever the width spec allowed.
        setMeasuredDimension(getMeasuredWidth()+23, getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
