package com.velviria.almanac.perpetualcalendar.view.monthview.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.velviria.almanac.base.algorithmic.modul.AlgorithmModule;

/**
 * Extra drawing for one day cell of the month view, given the cell's bounds.
 */
public interface CellDecorator {

    /** Drawn over the cell's texts: the holiday and working-day marks. */
    void drawBottomDecoration(Canvas canvas, Rect rect, Paint paint, AlgorithmModule algorithmModule, boolean isShowNum);

    /** Drawn under the cell's texts when the ganzhi display is on. */
    void drawBackground(Canvas canvas, Rect boundaryRect, Paint paint, AlgorithmModule algorithmModule);
}
