/*
 * Draws an on/off switch as a rounded track, coloured by the opened state, with a white knob at
 * the left or right end. A click flips opened before the normal click handling runs. setOpened
 * redraws only when the value actually changes.
 */
package com.velviria.almanac.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关，再通知点击监听（监听里读到的是切换后的状态）。
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFFD23C3C;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        if (this.opened != opened) {
            // Redraws only on a real change; setOpened never calls the click listener.
            this.opened = opened;
            invalidate();
        }
    }

    @Override
    public boolean performClick() {
        // Toggled before super.performClick, so an OnClickListener already reads the new state.
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default is 48 by 28 dp, which resolveSize keeps unless the spec fixes or caps it; at
        // density 2 that is 96 by 56 px.
        int width = resolveSize((int) (48 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A corner radius of half the height makes both ends of the track fully round.
        float radius = h / 2f;
        rect.set(left, top, left + w, top + h);
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The knob is centred in the end cap and shrunk by 10% of the height: with h 56 the cap
        // radius is 28 and the knob radius is 22.4.
        float inset = h * 0.1f;
        float cx = opened ? left + w - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }
}
