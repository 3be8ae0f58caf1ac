// Stand-in for OkGo's CallAdapter: turns a request into another call form (e.g. an Rx Observable).
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.base.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ? extends Request> request);
}
