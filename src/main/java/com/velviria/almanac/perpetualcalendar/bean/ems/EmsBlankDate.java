/*
 * EmsDate variant whose date is always null; only this package or subclasses can construct it.
 */
package com.velviria.almanac.perpetualcalendar.bean.ems;

public class EmsBlankDate extends EmsDate {

  protected EmsBlankDate() {
    super(null);
  }
}
