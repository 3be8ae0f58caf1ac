package com.velviria.almanac.perpetualcalendar.view.monthview.cons;

/**
 * Selection mode of the month view: SINGLE lets a tap select one day, NONE selects nothing.
 */
public enum DPMode {
    SINGLE, NONE
}
