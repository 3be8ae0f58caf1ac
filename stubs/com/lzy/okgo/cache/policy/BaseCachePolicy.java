// Stand-in for OkGo's cache policies: supplies the cache mode and the expiry rule for one request.
package com.lzy.okgo.cache.policy;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

public class BaseCachePolicy<T> {
    protected final Request<T, ? extends Request> request;

    public BaseCachePolicy(Request<T, ? extends Request> request) {
        this.request = request;
    }

    public CacheMode getCacheMode() {
        return request.getCacheMode();
    }

    /** cacheTime below 0 means never expire. */
    public boolean isExpired(long saveTime, long cacheTime, long now) {
        return cacheTime >= 0 && saveTime + cacheTime < now;
    }
}
