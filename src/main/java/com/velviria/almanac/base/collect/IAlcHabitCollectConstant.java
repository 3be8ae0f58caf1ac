/*
 * Declares HCCons, a member-less annotation with SOURCE retention, so it is not kept in class
 * files.
 */
package com.velviria.almanac.base.collect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IAlcHabitCollectConstant {

    @Retention(RetentionPolicy.SOURCE)
    @interface HCCons {
    }

}
