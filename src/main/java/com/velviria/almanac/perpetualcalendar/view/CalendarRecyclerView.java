/*
 * When interception is switched on, this list tells its parent whether the parent may take over
 * the current gesture, and leaves scrolling and touch handling to the superclass. If the first
 * visible item is not position 0, the parent is blocked. At the top of the list, DOWN clears the
 * block and each MOVE sets it again from the drag direction and the first row's offset. UP and
 * CANCEL release the parent in both the intercept and the touch handler, so a gesture that ends
 * after the list has taken it still gives control back.
 */
package com.velviria.almanac.perpetualcalendar.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velviria.almanac.base.view.SubscribeRecyclerView;

import oms.mmc.util.LogUtil;

public class CalendarRecyclerView extends SubscribeRecyclerView {

    private float lastY;
    /**
     * Last value passed to requestDisallowInterceptTouchEvent while the list is at its top item;
     * every gesture starts and ends with false.
     */
    private boolean parentDisallowed = false;
    private boolean interceptEnabled = false;
    private float downY;

    public CalendarRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With false, both touch overrides pass events straight to the superclass and never touch the
     * parent's intercept flag.
     */
    public void setNeedInterceptTouchEvent(boolean enabled){
        this.interceptEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!interceptEnabled){
            return super.onInterceptTouchEvent(event);
        }
        LogUtil.trace("[alclist] onInterceptTouchEvent, event name=" + actionName(event.getAction()));

        // Requires a LinearLayoutManager (or a subclass) to be set, or this cast fails as soon as
        // an event arrives with interception on.
        boolean isTopItem = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() == 0;
        if (!isTopItem) {
            // Scrolled past the first item: the parent is blocked so the list keeps the drag and
            // scrolls itself back.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onInterceptTouchEvent(event);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                parentDisallowed = false;
                downY = event.getY();
                lastY = event.getY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float bottom = event.getY();
                // Compares with the previous MOVE, not with DOWN. For example, lastY 300 and y 280
                // gives -20, so the finger is moving up.
                boolean goUpScroll = bottom - lastY < 0; //如果数值小于零就是向上滑动，否则就是向下滑动
                if (getChildCount() != 0) {
                    // First row flush with the top: a finger moving up keeps the gesture in the
                    // list, and a finger moving down (300 to 320) sets false so the parent may
                    // intercept.
                    if (getChildAt(0).getTop() == 0) {
                        parentDisallowed = goUpScroll;
                    } else {
                        // First row partly scrolled off, so the list still needs the drag to bring
                        // it back.
                        parentDisallowed = true;
                    }
                }
                lastY = event.getY();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                parentDisallowed = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                parentDisallowed = false;
                break;
            }
            default: {
                break;
            }
        }
        if (getChildCount() != 0) {
            LogUtil.info("[alclist] onInterceptTouchEvent scrollY= " + getChildAt(0).getTop());
        }
        // Applied on every event at the top item, so the parent sees each change in direction as
        // it happens.
        getParent().requestDisallowInterceptTouchEvent(parentDisallowed);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!interceptEnabled){
            return super.onTouchEvent(event);
        }
        LogUtil.trace("[alclist] onTouchEvent, event name=" + actionName(event.getAction()));
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Needed here as well because once the list handles the gesture itself, later
                // events may reach only onTouchEvent.
                parentDisallowed=false;
                getParent().requestDisallowInterceptTouchEvent(parentDisallowed);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Masks out the pointer index and returns a name used only in log text.
     */
    private String actionName(int code) {
        switch (code & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            case MotionEvent.ACTION_CANCEL:
                return "ACTION_CANCEL";
            default:
                return "UNKNOWN";
        }
    }
}
