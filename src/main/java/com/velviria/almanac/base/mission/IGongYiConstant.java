/*
 * Marker annotation nested in an interface, kept only in source and absent from compiled classes.
 */
package com.velviria.almanac.base.mission;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 阳光公益->任务系统常量
 */

public interface IGongYiConstant {
    @Retention(RetentionPolicy.SOURCE)
    @interface GYCons{
    }

}
