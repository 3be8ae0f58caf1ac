/*
 * Lays its children out on a virtual ring. arrange recomputes every child's translation, scale,
 * tilt, alpha and depth whenever a child is added, a look setting changes or selected moves. turn
 * is the only path that changes selected; both the autoScroll loop and a fling go through it, and
 * it then notifies the selected listener.
 */
package com.velviria.almanac.main.view.LoopRotaryView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A carousel of its child views: the selected child sits in front at the centre, the others are
 * placed on a ring around it, smaller and tilted. It turns by itself every autoScrollTime ms, and a
 * horizontal fling turns it by one item.
 */
public class LoopRotarySwitchView extends RelativeLayout {

    public enum AutoScrollDirection {
        left, right
    }

    private float itemSpacing = 300f;
    private float tiltAngle = 0f;
    /**
     * Shrink per unit of depth, multiplied by five: 0.1 makes the rearmost item half size.
     */
    private float scaleRatio = 0.1f;
    private boolean selectedItemTilt = false;
    private AutoScrollDirection autoScrollDirection = AutoScrollDirection.left;
    private long autoScrollTime = 3000L;
    private int selected = 0;
    private OnRotaryItemClickListener itemClickListener;
    private OnRotaryItemSelectedListener itemSelectedListener;
    private final GestureDetector gestureDetector;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // left advances selected by one and right moves it back by one. The runnable re-posts
            // itself, so it loops until its callbacks are removed.
            turn(autoScrollDirection == AutoScrollDirection.left ? 1 : -1);
            postDelayed(this, autoScrollTime);
        }
    };

    public LoopRotarySwitchView(Context context) {
        this(context, null);
    }

    public LoopRotarySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only the sign of the horizontal velocity counts: a leftward fling brings the
                // item on the right to the front.
                turn(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    @Override
    public void addView(final View child) {
        super.addView(child);
        // The index at add time is captured by the click listener, which replaces any click
        // listener the child already had. Only this one-argument overload is overridden. Children
        // added through other overloads, such as from XML, get neither the listener nor an
        // immediate arrange.
        final int position = getChildCount() - 1;
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, child);
                }
            }
        });
        arrange();
    }

    public LoopRotarySwitchView setItemSpacing(float itemSpacing) {
        this.itemSpacing = itemSpacing;
        arrange();
        return this;
    }

    public LoopRotarySwitchView setTiltAngle(float tiltAngle) {
        this.tiltAngle = tiltAngle;
        arrange();
        return this;
    }

    public LoopRotarySwitchView setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
        arrange();
        return this;
    }

    public LoopRotarySwitchView setSelectedItemTilt(boolean selectedItemTilt) {
        this.selectedItemTilt = selectedItemTilt;
        arrange();
        return this;
    }

    public LoopRotarySwitchView setAutoScrollDirection(AutoScrollDirection direction) {
        this.autoScrollDirection = direction;
        return this;
    }

    /** Starts turning by itself, one item every autoScrollTime ms. */
    public LoopRotarySwitchView setAutoScrollTime(long autoScrollTime) {
        this.autoScrollTime = autoScrollTime;
        removeCallbacks(autoScroll);
        // Nothing turns until this is called. Removing first keeps repeated calls from starting
        // parallel loops.
        postDelayed(autoScroll, autoScrollTime);
        return this;
    }

    public void setOnItemClickListener(OnRotaryItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnRotaryItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Feeds the detector without stealing the events, so children still receive their clicks.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop. Reattaching does not restart it until setAutoScrollTime is called again.
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    private void turn(int step) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Adding count before the second modulo keeps the result non-negative, since Java's %
        // keeps the sign. For example, selected 0, step -1 and count 5 give (-1 + 5) % 5 = 4.
        selected = ((selected + step) % count + count) % count;
        arrange();
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(selected, getChildAt(selected));
        }
    }

    /** Places each child by its angle on the ring, the selected one at angle 0 in front. */
    private void arrange() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // With four children and selected 0, child 1 sits at angle π/2. It gets depth 0.5,
            // scale 0.75 and alpha 0.75, and sits itemSpacing to the right. Child 2 at π gets
            // depth 1, scale 0.5 and alpha 0.5, behind the front one. Child 3 mirrors child 1 on
            // the left.
            double angle = 2 * Math.PI * (i - selected) / count;
            float depth = (float) (1 - Math.cos(angle)) / 2;
            float scale = 1 - depth * scaleRatio * 5;
            child.setTranslationX((float) Math.sin(angle) * itemSpacing);
            // Floor for a scaleRatio above 0.2, where the rear item would otherwise reach zero or
            // a negative scale.
            child.setScaleX(Math.max(scale, 0.1f));
            child.setScaleY(Math.max(scale, 0.1f));
            child.setRotationY(i == selected && !selectedItemTilt ? 0 : tiltAngle * (float) Math.sin(angle));
            child.setAlpha(1 - depth * 0.5f);
            // Drawing order by depth; the child order stays the item order the listeners report.
            child.setTranslationZ(-depth);
        }
    }
}
