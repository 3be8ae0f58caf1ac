/*
 * One week row of day cells. It inflates its cells from a layout, sizes each as a square one
 * seventh of the screen width, and takes over their clicks. Taps are found in
 * onInterceptTouchEvent: DOWN records the point, and an UP within the paging touch slop clicks the
 * cell under the finger and claims the event. onClick marks only the clicked cell as selected,
 * posts an EmsTimedDate with that cell's calendar on the event bus, and binds every state again.
 * setCellStates must be called before any click, because onClick reads and changes that list.
 */
package com.velviria.almanac.perpetualcalendar.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.perpetualcalendar.bean.ems.EmsTimedDate;
import com.velviria.almanac.thirdlibrary.EventBusConfig;

import java.util.List;

import oms.mmc.util.LogUtil;

public class WeekLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Paging touch slop in pixels, scaled for the device.
     */
    private float touchSlop;
    private float downX;
    private float downY;
    private List<DayCellLayout.DayCellState> cellStates;

    public WeekLayout(Context context) {
        super(context);
        init(context);
    }

    public WeekLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WeekLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.alc_layout_week_items, this);
        touchSlop = (float) ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int itemCount = this.getChildCount();

        float density = getResources().getDisplayMetrics().widthPixels;
        float cellWidth = (density/7f);
        for (int i = 0; i < itemCount; i++) {
            // Every child in the inflated layout must be a DayCellLayout, or this cast fails.
            DayCellLayout cellLayout = (DayCellLayout) this.getChildAt(i);
            // Square cells of screen width / 7. For example, 1080 px gives 154 by 154.
            LinearLayout.LayoutParams params = new LayoutParams((int) (cellWidth+0.5f), (int)(cellWidth+0.5f));
            cellLayout.setLayoutParams(params);

            //clicks on the cells are handled by WeekLayout
            cellLayout.setOnClickListener(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        boolean tapped = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;

                break;
            }
            case MotionEvent.ACTION_UP: {
                //a tap within the touch slop clicks the cell under the finger
                float dx = x - downX;
                float dy = y - downY;
                // Compares squared distances to avoid a square root. With a slop of 16, dx 6 and
                // dy 8 give 100, which is less than 256, so it counts as a tap.
                if (dx * dx + dy * dy < touchSlop * touchSlop) {
                    View childAt = findChildAt(x,y);
                    if (childAt!=null){
                        childAt.performClick();
                        tapped = true;
                        LogUtil.debug("[weeklayout] onInterceptTouchEvent, performClick="+childAt);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        LogUtil.debug("[weeklayout] onInterceptTouchEvent, actionName="+actionName(action));
        // Claims the UP of a tap so the cell gets CANCEL and does not click again; otherwise defers to super.
        return tapped || super.onInterceptTouchEvent(event);
    }

    /**
     * find the child view which contains the given point
     */
    private View findChildAt(float x,float y){
        View childAt=null;
        int childCount = getChildCount();
        // Scans from the last child so that, where children overlap, the one drawn on top wins.
        // Right and bottom edges are exclusive, so a point on a shared border belongs to one cell
        // only.
        for (int i=childCount-1;i>=0;i--){
            View child = this.getChildAt(i);
            if (x>=child.getLeft()&&x<child.getRight()){
                if (y>=child.getTop()&&y<child.getBottom()){
                    childAt=child;
                    break;
                }
            }
        }

        return childAt;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.debug("[weeklayout] onTouchEvent, actionName="+actionName(event.getAction() & MotionEvent.ACTION_MASK));
        return super.onTouchEvent(event);
    }

    /**
     * Binds the i-th state to the i-th child. The list must not have more entries than there are
     * children; with fewer, the trailing cells keep their old content. The list reference is kept,
     * so onClick changes the caller's state objects.
     */
    public void setCellStates(List<DayCellLayout.DayCellState> cellStates){
        this.cellStates=cellStates;
        int i=0;
        for (DayCellLayout.DayCellState state:cellStates){
            DayCellLayout cellLayout = (DayCellLayout) this.getChildAt(i);
            cellLayout.bind(state);
            i++;
        }
    }

    @Override
    public void onClick(View v) {
        int childCount = getChildCount();
        // Assumes cellStates has an entry for every child.
        for (int i=0;i<childCount;i++){
            View child = getChildAt(i);
            boolean selected=child==v;
            cellStates.get(i).selected = selected;
            if (selected){
                // Posted once per click, for the clicked cell only.
                EventBusConfig.getEventBus().post(new EmsTimedDate(cellStates.get(i).calendar));
            }
            LogUtil.debug("[weeklayout] onClick, i="+i+", selected="+(child==v));
        }
        // Binding again redraws the selected background on the clicked cell and clears it on the
        // others.
        setCellStates(cellStates);
    }

    /**
     * Used only to build debug log text.
     */
    private String actionName(int code){
        switch (code&MotionEvent.ACTION_MASK){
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
