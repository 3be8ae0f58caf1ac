/*
 * Holds Cache, a marker annotation with no members, kept only in source.
 */
package com.velviria.almanac.base.cache.cache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CacheType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Cache {
    }
}
