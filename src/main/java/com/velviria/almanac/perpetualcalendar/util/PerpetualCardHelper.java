/*
 * Only declares an empty, source-retained annotation type, with no runtime effect.
 */
package com.velviria.almanac.perpetualcalendar.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PerpetualCardHelper {

  @Retention(RetentionPolicy.SOURCE)
  @interface PerpetualCardType {
  }

}
