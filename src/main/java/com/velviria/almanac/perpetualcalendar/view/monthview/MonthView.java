package com.velviria.almanac.perpetualcalendar.view.monthview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.algorithmic.modul.AlgorithmModule;
import com.velviria.almanac.perpetualcalendar.view.monthview.cons.DPMode;
import com.velviria.almanac.perpetualcalendar.view.monthview.decor.CellDecorator;
import com.velviria.almanac.perpetualcalendar.view.monthview.listener.OnDateSelectedListener;

import java.util.Calendar;

/**
 * The month grid of the perpetual calendar: seven square cells a row, one row per week of the
 * shown month, each with its solar day and its lunar day (or festival / solar term) from
 * AlmanacHelper.getMonthGrid. A tap selects a day; a horizontal swipe turns the month.
 */
public class MonthView extends View {

    public interface OnDateChangeListener {
        /** The month now shown; month is 0-based. */
        void onDateChange(int year, int month);
    }

    private static final int RED = 0xFFD83C32;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cellRect = new Rect();
    private final float density;
    private final int touchSlop;

    private AlgorithmModule[][] grid;
    private int rows;
    private int year;
    private int month;
    private AlgorithmModule selected;
    private DPMode mode = DPMode.NONE;
    private CellDecorator decor;
    private boolean lunarDisplay;
    private boolean todayDisplay;
    private boolean showGanzhi;
    private OnDateSelectedListener dateListener;
    private OnDateChangeListener changeListener;
    private float downX;
    private float downY;

    public MonthView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the month (0-based) and selects the day in it, at most the month's last day. The
     * listener hears of the selection, with hasChanged set when the month changed.
     */
    public void setDate(int year, int month, int day) {
        boolean monthChanged = grid != null && (year != this.year || month != this.month);
        if (grid == null || monthChanged) {
            this.year = year;
            this.month = month;
            grid = AlmanacHelper.getMonthGrid(getContext(), year, month);
            rows = 0;
            for (int i = 0; i < grid.length; i++) {
                for (AlgorithmModule cell : grid[i]) {
                    if (cell != null) {
                        rows = i + 1;
                    }
                }
            }
            requestLayout();
            if (monthChanged && changeListener != null) {
                changeListener.onDateChange(year, month);
            }
        }
        AlgorithmModule target = null;
        for (AlgorithmModule[] row : grid) {
            for (AlgorithmModule cell : row) {
                // Cells run in date order: the last one not after the day is the day itself, or
                // the month's last day.
                if (cell != null && cell.solarDay <= day) {
                    target = cell;
                }
            }
        }
        select(target, monthChanged);
    }

    private void select(AlgorithmModule cell, boolean hasChanged) {
        if (cell == null) {
            return;
        }
        selected = cell;
        invalidate();
        if (mode == DPMode.SINGLE && dateListener != null) {
            dateListener.onDateSelected(cell, hasChanged);
        }
    }

    /** Moves to the next (delta 1) or previous (-1) month, keeping the selected day. */
    private void turnMonth(int delta) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.add(Calendar.MONTH, delta);
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), selected == null ? 1 : selected.solarDay);
    }

    public void setDPDecor(CellDecorator decor) {
        this.decor = decor;
        invalidate();
    }

    public void setDPMode(DPMode mode) {
        this.mode = mode;
    }

    public DPMode getDPMode() {
        return mode;
    }

    public void setLunarDayDisplay(boolean display) {
        lunarDisplay = display;
        invalidate();
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    public void setShowGanzhi(boolean show) {
        showGanzhi = show;
        invalidate();
    }

    public void setOnDatePickedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        changeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, rows * (width / 7));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (grid == null) {
            return;
        }
        int size = getWidth() / 7;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < 7; j++) {
                AlgorithmModule cell = grid[i][j];
                if (cell == null) {
                    continue;
                }
                cellRect.set(j * size, i * size, (j + 1) * size, (i + 1) * size);
                drawCell(canvas, cell, size);
            }
        }
    }

    private void drawCell(Canvas canvas, AlgorithmModule cell, int size) {
        // The grid marks a day off or a working day in isHoliday; the decorator tells them apart.
        cell.hasHolidayInfo = cell.isPublicHoliday || cell.isTiaoXiu;
        cell.isWorkday = cell.isTiaoXiu;
        cell.isHoliday = cell.isPublicHoliday;
        cell.ganZhi = cell.cyclicalDayStr;

        float cx = cellRect.exactCenterX();
        if (cell == selected && mode == DPMode.SINGLE) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x33D83C32);
            canvas.drawCircle(cx, cellRect.exactCenterY(), size * 0.45f, paint);
        }
        if (todayDisplay && cell.isToday) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(RED);
            canvas.drawCircle(cx, cellRect.exactCenterY(), size * 0.45f, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        int color = cell.isPublicHoliday || (cell.isWeekEnd && !cell.isTiaoXiu) ? RED : Color.BLACK;
        if (showGanzhi && decor != null) {
            // The ganzhi runs down the cell's right strip, clear of the holiday or working-day mark
            // the decorator draws at the top-left corner.
            paint.setColor(Color.GRAY);
            paint.setTextSize(9 * density);
            decor.drawBackground(canvas, new Rect(cellRect.right - size / 5, cellRect.top, cellRect.right, cellRect.bottom), paint, cell);
        }
        paint.setColor(color);
        paint.setTextSize(17 * density);
        canvas.drawText(String.valueOf(cell.solarDay), cx, cellRect.top + size * 0.5f, paint);
        if (lunarDisplay && cell.lunarDayStr != null) {
            paint.setTextSize(10 * density);
            canvas.drawText(cell.lunarDayStr, cx, cellRect.top + size * 0.8f, paint);
        }
        if (decor != null) {
            decor.drawBottomDecoration(canvas, cellRect, paint, cell, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > Math.max(touchSlop, getWidth() / 6) && Math.abs(dx) > Math.abs(dy)) {
                    turnMonth(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop && getWidth() > 0) {
                    int size = getWidth() / 7;
                    int row = (int) (event.getY() / size);
                    int col = (int) (event.getX() / size);
                    if (row >= 0 && row < rows && col >= 0 && col < 7) {
                        select(grid[row][col], false);
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }
}
