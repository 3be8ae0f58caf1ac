/*
 * A RadioButton that can draw a filled red dot near its top-right corner, switched on and off with
 * setShowRedPoint.
 */
package com.velviria.almanac.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioButtonWithRedPoint extends RadioButton {

    private Paint paint;
    private boolean showRedPoint = false;

    public RadioButtonWithRedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFE61E23);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            int width = getWidth();
            int height = getHeight();
            // The radius is a tenth of the shorter side. Example: a 120×60 button gets radius 6
            // and a center at (108, 12).
            int radius = (width > height ? height : width) / 10;

            int cx = width - 2 * radius;
            int cy = 2 * radius;

            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        // invalidate makes the change visible on the next draw.
        invalidate();
    }
}
