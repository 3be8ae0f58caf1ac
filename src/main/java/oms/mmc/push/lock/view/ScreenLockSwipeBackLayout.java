/*
 * Wraps an activity's content in a container driven by ViewDragHelper so the content can be
 * dragged off one edge. tryCaptureView fixes mTrackingEdge for the gesture, and the clamp methods
 * keep the drag along that edge within one screen size. onViewPositionChanged turns the offset
 * into mScrollPercent and notifies listeners, and onViewReleased settles the content either back
 * at 0 or fully off screen. computeScroll advances that settle animation frame by frame.
 */
package oms.mmc.push.lock.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏界面的滑动关闭容器：从设定的边缘拖动内容，超过阈值松手后内容滑出并通知 onScrollFinish
 */
public class ScreenLockSwipeBackLayout extends FrameLayout {

    /**
     * These reuse ViewDragHelper's bit flags, so several edges can be combined with | in
     * setEdgeTrackingEnabled.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /**
     * Fraction of the width or height that fires onScrollOverThreshold and, once exceeded, makes a
     * release finish the slide.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();

        void onScrollFinish();
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlag;
    /**
     * The single edge chosen for the current gesture. It is 0 until an edge is touched, and while
     * it is 0 both clamp methods return 0.
     */
    private int mTrackingEdge;
    private float mScrollPercent;
    /**
     * mOverThreshold is cleared on every new edge touch. mFinished is never cleared in this class,
     * so onScrollFinish fires at most once per layout instance.
     */
    private boolean mOverThreshold;
    private boolean mFinished;

    public ScreenLockSwipeBackLayout(Context context) {
        this(context, null);
    }

    public ScreenLockSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Left is the default edge.
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 把 Activity 的内容搬进本容器，再把本容器放回窗口
     */
    public void attachToActivity(Activity activity) {
        // Moves the decor's first child, the window content, into this layout and puts this layout
        // in its place. The content must therefore already be set. After this call the moved view
        // is the only one the drag can capture.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /**
     * 代码触发：内容向右滑出并结束
     */
    public void scrollToFinishActivity() {
        if (mContentView == null) {
            return;
        }
        // Forces left tracking so the clamp allows x up to the full width and the percent reaches
        // 1, which fires onScrollFinish.
        mTrackingEdge = EDGE_LEFT;
        mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        // If the drag helper throws during intercept, the exception is swallowed and the event
        // goes to the children.
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle started by settleCapturedViewAt or smoothSlideViewTo and
        // schedules another frame until it ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private List<SwipeListener> listeners() {
        // Listeners are notified from a copy, so one can remove itself during dispatch without a
        // ConcurrentModificationException.
        return new ArrayList<>(mListeners);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edgeTouched = mDragHelper.isEdgeTouched(mEdgeFlag, pointerId);
            if (edgeTouched) {
                // If several edges are touched at once, left takes precedence over right and right
                // over bottom.
                if (mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId)) {
                    mTrackingEdge = EDGE_LEFT;
                } else if (mDragHelper.isEdgeTouched(EDGE_RIGHT, pointerId)) {
                    mTrackingEdge = EDGE_RIGHT;
                } else {
                    mTrackingEdge = EDGE_BOTTOM;
                }
                mOverThreshold = false;
                for (SwipeListener listener : listeners()) {
                    listener.onEdgeTouch(mTrackingEdge);
                }
            }
            // Edge listeners are told about an edge touch even when another child is touched, but
            // only the content view is captured.
            return child == mContentView && edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Nonzero only when a horizontal edge is enabled; ViewDragHelper treats a zero range
            // as no dragging on that axis.
            return mEdgeFlag & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mEdgeFlag & EDGE_BOTTOM;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (mTrackingEdge == EDGE_LEFT) {
                // Example with width 1080: left -20 clamps to 0 and 1200 clamps to 1080, so the
                // content can only move right.
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if (mTrackingEdge == EDGE_RIGHT) {
                // The right edge mirrors this, allowing -width up to 0.
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (mTrackingEdge == EDGE_BOTTOM) {
                // The bottom edge moves the content upward only, from 0 to -height.
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (mTrackingEdge == EDGE_BOTTOM) {
                // Math.max(1, …) avoids division by zero before layout. Example: height 2000 and
                // top -600 give 0.3.
                mScrollPercent = Math.abs((float) top / Math.max(1, changedView.getHeight()));
            } else {
                // Example: width 1000 and left 300 give 0.3, which reaches the threshold.
                mScrollPercent = Math.abs((float) left / Math.max(1, changedView.getWidth()));
            }
            invalidate();
            // Fires once per gesture, because tryCaptureView clears the flag when a new edge is
            // touched.
            if (mScrollPercent >= SCROLL_THRESHOLD && !mOverThreshold) {
                mOverThreshold = true;
                for (SwipeListener listener : listeners()) {
                    listener.onScrollOverThreshold();
                }
            }
            if (mScrollPercent >= 1f && !mFinished) {
                mFinished = true;
                for (SwipeListener listener : listeners()) {
                    listener.onScrollFinish();
                }
            }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int width = child.getWidth();
            int height = child.getHeight();
            // The comparison is strictly greater, so at exactly 0.3 the content springs back
            // unless the fling points toward the exit. Any velocity toward the exit also finishes
            // the slide, however short the drag.
            boolean out = mScrollPercent > SCROLL_THRESHOLD;
            int left = 0;
            int top = 0;
            if (mTrackingEdge == EDGE_LEFT) {
                left = (xvel > 0 || out) ? width : 0;
            } else if (mTrackingEdge == EDGE_RIGHT) {
                left = (xvel < 0 || out) ? -width : 0;
            } else if (mTrackingEdge == EDGE_BOTTOM) {
                top = (yvel < 0 || out) ? -height : 0;
            }
            mDragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners()) {
                // Listeners receive the last computed percent; it is not recalculated for the new
                // state.
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
