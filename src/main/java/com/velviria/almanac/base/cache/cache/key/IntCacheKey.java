/*
 * Wraps a single int as a CacheType so that one number can serve as a cache key.
 */
package com.velviria.almanac.base.cache.cache.key;

import com.velviria.almanac.base.cache.cache.CacheType;

public class IntCacheKey implements CacheType {
    public int value;

    public IntCacheKey(int value) {
        this.value = value;
    }
}
