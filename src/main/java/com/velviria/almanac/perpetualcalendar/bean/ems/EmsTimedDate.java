/*
 * Thin EmsDate subclass that hands the given Calendar unchanged to the base.
 */
package com.velviria.almanac.perpetualcalendar.bean.ems;

import java.util.Calendar;

public class EmsTimedDate extends EmsDate {

  public EmsTimedDate(Calendar date) {
    super(date);
  }

}
