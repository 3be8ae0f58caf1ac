/*
 * Describes a failed HTTP call as a status code, or NO_RESPONSE (-1) when none was obtained, plus
 * a message that toString prints beside it.
 */
package com.velviria.base.http.error;

public class HttpError {
    /** Network or parse failure (no usable HTTP status). */
    public static final int NO_RESPONSE = -1;

    /** HTTP status code, or NO_RESPONSE. */
    public final int code;
    public final String message;

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message=" + message + "}";
    }
}
