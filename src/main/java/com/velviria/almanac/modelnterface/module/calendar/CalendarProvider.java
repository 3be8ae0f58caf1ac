/*
 * Marks the calendar module's fragment provider and adds nothing to FragmentProvider.
 */
package com.velviria.almanac.modelnterface.module.calendar;

import com.velviria.almanac.modelnterface.module.fragment.FragmentProvider;

public interface CalendarProvider extends FragmentProvider {
}
