// Stand-in for OkGo's NoneCacheRequestPolicy: IF_NONE_CACHE_REQUEST whatever mode the request names.
package com.lzy.okgo.cache.policy;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;

public class NoneCacheRequestPolicy<T> extends BaseCachePolicy<T> {
    public NoneCacheRequestPolicy(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public CacheMode getCacheMode() {
        return CacheMode.IF_NONE_CACHE_REQUEST;
    }
}
