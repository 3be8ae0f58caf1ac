/*
 * EmsDate with a null date; its protected constructor limits creation to the package and
 * subclasses.
 */
package com.velviria.almanac.perpetualcalendar.bean.ems;

public class EmsNoneDate extends EmsDate {

  protected EmsNoneDate() {
    super(null);
  }
}
