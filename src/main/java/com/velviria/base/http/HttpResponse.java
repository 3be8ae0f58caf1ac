/*
 * Holds the outcome of one HTTP call: the status code it returned and how long it took.
 */
package com.velviria.base.http;

public class HttpResponse {
    public final int statusCode;
    /** Milliseconds from sending the request to reading the whole body. */
    public final long costTime;

    public HttpResponse(int statusCode, long costTime) {
        this.statusCode = statusCode;
        this.costTime = costTime;
    }
}
