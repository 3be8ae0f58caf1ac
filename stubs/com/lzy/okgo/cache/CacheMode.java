// Stand-in for OkGo's CacheMode; LING_JI_CACHE is the app's fork mode and behaves like FIRST_CACHE_THEN_REQUEST.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Treated like NO_CACHE (no HTTP 304 handling). */
    DEFAULT,
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE,
    IF_NONE_CACHE_REQUEST,
    FIRST_CACHE_THEN_REQUEST,
    LING_JI_CACHE
}
