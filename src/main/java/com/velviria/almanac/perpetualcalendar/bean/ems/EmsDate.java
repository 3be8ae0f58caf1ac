/*
 * Base type holding one Calendar, which may be null; toString prints it through
 * DateUtils.formatBracketed after an "[ems]" tag.
 */
package com.velviria.almanac.perpetualcalendar.bean.ems;

import java.util.Calendar;

import com.velviria.almanac.util.date.DateUtils;

public class EmsDate {

  public Calendar date;

  public EmsDate(Calendar date) {
    this.date = date;
  }

  @Override
  public String toString() {
    return "[ems] date: " + DateUtils.formatBracketed(date);
  }
}
