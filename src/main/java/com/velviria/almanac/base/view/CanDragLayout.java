/*
 * A vertical layout that lets only the child with id alc_notify_content be dragged up and down,
 * through a ViewDragHelper. onLayout records the child's resting position and a threshold of a
 * quarter of its height. When the child is released further than the threshold below or above that
 * position, SlideCallBack.onSlideDown or onSlideUp is called; otherwise the child animates back to
 * its resting position. Touch events go to the helper, and computeScroll advances the settle
 * animation one frame at a time.
 */
package com.velviria.almanac.base.view;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.almanac.base.R;

/**
 * 可上下拖拽通知内容的布局，拖拽超过阈值时回调，否则回到原位
 */
public class CanDragLayout extends LinearLayout {
    /**
     * 需要进行可拖拽的子控件
     */
    private View notifyContentView;
    private TextView topTextView;
    private TextView bottomTextView;

    private ViewDragHelper dragHelper;

    /**
     * 原点左上角坐标
     */
    private Point originPoint = new Point();

    /**
     * 触发滑动回调的阈值
     */
    private int dragThreshold;
    private float density;

    /**
     * Only the two-argument constructor creates dragHelper and reads density; this one leaves
     * dragHelper null.
     */
    public CanDragLayout(Context context) {
        super(context);
    }

    public CanDragLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // A sensitivity of 1.0 keeps the helper's normal touch-slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == notifyContentView;
            }

            /**
             * 修改垂直方向移动
             */
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                final int topBound = getPaddingTop();
                // Example: with paddingTop 0, a layout height of 600, a child height of 200 and
                // density 2, bottomBound is 600 - 200 - 0 + 80 = 480, so the child's top stays
                // within 0 to 480. With paddingTop 10, bottomBound drops to 470.
                final int bottomBound = (int) (getHeight() - child.getHeight() - topBound + 40 * density);

                final int newTop = Math.min(Math.max(top, topBound), bottomBound);
                return newTop;
            }

            /**
             * 修改水平方向移动,
             * 顶部下拉的子view不能左右移动
             */
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Returning 0 fixes the child's left edge at x = 0, not at its current position.
                return 0; //确保不能左右移动
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (releasedChild == notifyContentView) {
                    // Example: for a child 200 tall resting at y = 100, the threshold is 50, so a
                    // top above 150 calls onSlideDown and a top below 50 calls onSlideUp. In both
                    // cases the child stays where it was released. An upward slide can only fire
                    // when originPoint.y minus the threshold is still above topBound.
                    if (notifyContentView.getTop() > originPoint.y + dragThreshold) {
                        if (slideCallBack != null) {
                            slideCallBack.onSlideDown();
                        }
                    } else if (notifyContentView.getTop() < originPoint.y - dragThreshold) {
                        if (slideCallBack != null) {
                            slideCallBack.onSlideUp();
                        }
                    } else {
                        dragHelper.settleCapturedViewAt(originPoint.x, originPoint.y);
                        // invalidate() triggers computeScroll, which continues the settle
                        // animation.
                        invalidate();
                    }
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        notifyContentView = findViewById(R.id.alc_notify_content);
        topTextView = (TextView) findViewById(R.id.alc_notify_content_top);
        bottomTextView = (TextView) findViewById(R.id.alc_notify_content_bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super has placed the children, so the values recorded here are the child's
        // resting position; they are recalculated on every layout pass.
        originPoint.x = notifyContentView.getLeft();
        originPoint.y = notifyContentView.getTop();
        dragThreshold = notifyContentView.getMeasuredHeight() / 4;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the helper decide when to take the gesture away from the children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the view one step, and invalidate asks for another frame until
        // the settle is done.
        boolean continueSetting = dragHelper.continueSettling(true);
        if (continueSetting) {
            invalidate();
        }
    }


    /**
     * 整个View的操作回调方法
     */
    public interface SlideCallBack {
        void onSlideUp();

        void onSlideDown();
    }

    private SlideCallBack slideCallBack;

    public SlideCallBack getSlideCallBack() {
        return slideCallBack;
    }

    public void setSlideCallBack(SlideCallBack slideCallBack) {
        this.slideCallBack = slideCallBack;
    }
}
