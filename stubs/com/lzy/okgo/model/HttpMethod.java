// Stand-in for OkGo's HttpMethod.
package com.lzy.okgo.model;

public enum HttpMethod {
    /**
     * OkGo also defines DELETE, HEAD, PATCH, OPTIONS and TRACE.
     */
    GET, POST, PUT
}
