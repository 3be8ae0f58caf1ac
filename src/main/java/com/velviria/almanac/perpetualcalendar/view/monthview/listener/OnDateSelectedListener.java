package com.velviria.almanac.perpetualcalendar.view.monthview.listener;

import com.velviria.almanac.base.algorithmic.modul.AlgorithmModule;

/**
 * Told the day the month view selects; hasChanged is true when the selection moved the view to
 * another month.
 */
public interface OnDateSelectedListener {
    void onDateSelected(AlgorithmModule algorithmModule, boolean hasChanged);
}
