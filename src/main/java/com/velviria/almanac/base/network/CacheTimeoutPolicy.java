/*
 * OkGo cache policy that treats cached data as valid only within one calendar day.
 */
package com.velviria.almanac.base.network;

import com.lzy.okgo.cache.policy.BaseCachePolicy;
import com.lzy.okgo.request.base.Request;
import com.velviria.almanac.util.date.DateUtils;

public class CacheTimeoutPolicy<T> extends BaseCachePolicy<T> {



    public CacheTimeoutPolicy(Request<T, ? extends Request> request) {
        super(request);
    }

    /**
     * Expiry depends only on whether curTime and cacheThresholdTime fall on the same day; cacheKey
     * is not used. For example, 23:50 and 00:10 the next day count as expired even though only 20
     * minutes apart.
     */
    @Override
    public boolean isExpired(long cacheThresholdTime, long cacheKey, long curTime) {
        // 与当前时间不在同一天则视为缓存过期
        return !DateUtils.isSameDay(curTime, cacheThresholdTime);

    }
}
