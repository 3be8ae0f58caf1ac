/*
 * Lets the layout be dragged upward to dismiss it. It follows the finger up but never down, and on
 * release it snaps back and may call OnFinishListener. Children keep taps and short moves, because
 * the gesture is only taken from them after a clear upward move. downY, shared by both touch
 * methods, holds the screen y of the last press.
 */
package com.velviria.almanac.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 向上滑动超过高度的四分之一时通知关闭（锁屏页上滑解锁）。
 */
public class BottomToTopFinishLayout extends RelativeLayout {

    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener onFinishListener;
    private float downY;

    public BottomToTopFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen coordinates are used because the layout translates itself while dragging,
            // which would shift view-local y values.
            downY = ev.getRawY();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && downY - ev.getRawY() > getHeight() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A negative translation follows the finger upward. min with 0 keeps a downward
                // drag from moving the layout below its place.
                setTranslationY(Math.min(0, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a height of 800, interception starts after 80 px upward, and a release
                // after more than 200 px finishes. CANCEL is judged the same way as UP.
                boolean finish = downY - event.getRawY() > getHeight() / 4f;
                setTranslationY(0);
                if (finish && onFinishListener != null) {
                    onFinishListener.onFinish();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
