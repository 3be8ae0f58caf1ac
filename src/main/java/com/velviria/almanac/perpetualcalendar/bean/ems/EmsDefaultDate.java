/*
 * Another EmsDate with a null date, creatable only inside this package or by subclasses.
 */
package com.velviria.almanac.perpetualcalendar.bean.ems;

public class EmsDefaultDate extends EmsDate {

  protected EmsDefaultDate() {
    super(null);
  }
}
