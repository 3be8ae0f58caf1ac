/*
 * Result callbacks for one request; HttpRequestManager calls them on the main thread, with
 * onSuccess or onError once per call that is not canceled.
 */
package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

public interface HttpListener<T> {

    /** Called first whenever the server answered, whatever the status. */
    void onResponse(HttpResponse response);

    void onSuccess(T data);

    void onError(HttpError error);

    /** Called last, after onSuccess or onError. */
    void onFinish();
}
