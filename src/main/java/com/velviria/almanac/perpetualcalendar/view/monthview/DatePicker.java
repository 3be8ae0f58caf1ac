/*
 * A vertical LinearLayout holding one MonthView that is as wide as the parent and sized to its
 * content. Each setter forwards to that MonthView. setDate first clamps the zero-based month into
 * 0..11. setOnDatePickedListener is accepted only once the mode is SINGLE, so setMode must be
 * called before it.
 */
package com.velviria.almanac.perpetualcalendar.view.monthview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velviria.almanac.perpetualcalendar.view.monthview.listener.OnDateSelectedListener;
import com.velviria.almanac.perpetualcalendar.view.monthview.cons.DPMode;
import com.velviria.almanac.perpetualcalendar.view.monthview.decor.CellDecorator;

public class DatePicker extends LinearLayout {
    
    private MonthView monthView;
    
    public DatePicker(Context context) {
        this(context, null);
    }
    
    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        
        monthView = new MonthView(context);
        addView(monthView, params);
        
    }
    
    public void setDate(int year, int month, int day) {
        // Only the month is clamped: for example, 12 becomes 11 and -1 becomes 0. Year and day go
        // through unchanged, so MonthView must cope with an out-of-range day itself.
        if (month < 0) {
            month = 0;
        }
        
        if (month > 11) {
            month = 11;
        }
        
        monthView.setDate(year, month, day);
    }
    
    public void setDPDecor(CellDecorator decor) {
        monthView.setDPDecor(decor);
    }
    
    public void setMode(DPMode mode) {
        monthView.setDPMode(mode);
    }
    
    public void setLunarDayDisplay(boolean isDisplayLunar) {
    	monthView.setLunarDayDisplay(isDisplayLunar);
    }

    public void setTodayDisplay(boolean isTodayDisplay) {
    	monthView.setTodayDisplay(isTodayDisplay);
    }
    
    public void setShowGanzhi(boolean isShowGanzhi) {
        monthView.setShowGanzhi(isShowGanzhi);
    }
    
    public void setOnDatePickedListener(OnDateSelectedListener listener) {
        // A RuntimeException is thrown in any other mode, so calling this before
        // setMode(DPMode.SINGLE) fails unless MonthView already starts in SINGLE mode.
        if (monthView.getDPMode() != DPMode.SINGLE) {
            throw new RuntimeException("Current DPMode does not SINGLE! Please call setMode set DPMode to SINGLE!");
        }
        
        this.monthView.setOnDatePickedListener(listener);
    }
    
    /**
     * Unlike the picked listener, this one is passed on in any mode.
     */
    public void setOnDateChangeListener(MonthView.OnDateChangeListener listener) {
        monthView.setOnDateChangeListener(listener);
    }
}
