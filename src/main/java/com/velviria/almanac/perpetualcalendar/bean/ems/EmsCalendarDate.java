/*
 * EmsDate variant that passes a caller-supplied Calendar straight to the base, adding nothing.
 */
package com.velviria.almanac.perpetualcalendar.bean.ems;

import java.util.Calendar;

public class EmsCalendarDate extends EmsDate {

  public EmsCalendarDate(Calendar date) {
    super(date);
  }

}
