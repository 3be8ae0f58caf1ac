/*
 * Immutable description of one call, built through Builder: URL, GET or POST, string params,
 * timeout and retry count. The constructor copies the Builder's params into an unmodifiable
 * LinkedHashMap. Later Builder changes never reach a built request, and insertion order is kept
 * when HttpRequestManager encodes the params as query, form or multipart fields.
 * HttpRequestManager reads the package-private getters to build the OkHttp request.
 */
package com.velviria.base.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    public static final int GET = 0;
    public static final int POST = 1;

    private final String url;
    private final int method;
    private final Map<String, String> params;
    private final int timeoutMs;
    private final int retries;

    private HttpRequest(Builder b) {
        url = b.url;
        method = b.method;
        params = Collections.unmodifiableMap(new LinkedHashMap<>(b.params));
        timeoutMs = b.timeoutMs;
        retries = b.retries;
    }

    public String getUrl() {
        return url;
    }

    /** No caller sets headers; kept for request logging. */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    int getMethod() {
        return method;
    }

    Map<String, String> getParams() {
        return params;
    }

    int getTimeoutMs() {
        return timeoutMs;
    }

    int getRetries() {
        return retries;
    }

    public static class Builder {
        private final String url;
        private int method = GET;
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Both default to 0: the shared client's timeouts and a single attempt.
         */
        private int timeoutMs;
        private int retries;

        public Builder(String url) {
            this.url = url;
        }

        /** GET (0) sends params in the query, POST (1) as a form body. */
        public Builder setMethod(int method) {
            // HttpRequestManager sends any value other than POST as GET.
            this.method = method;
            return this;
        }

        /** Timeout per attempt and number of extra attempts after a network failure; backoff is ignored. */
        public Builder setRetryPolicy(int timeoutMs, int retries, float backoff) {
            this.timeoutMs = timeoutMs;
            this.retries = retries;
            return this;
        }

        /** Null values and empty keys are skipped. */
        public Builder addParam(String key, Object value) {
            if (key != null && key.length() > 0 && value != null) {
                // A repeated key replaces the earlier value but keeps its first position; values
                // are sent as String.valueOf text, so 3 becomes "3".
                params.put(key, String.valueOf(value));
            }
            return this;
        }

        public Builder addParams(Map<String, ?> map) {
            if (map != null) {
                for (Map.Entry<String, ?> e : map.entrySet()) {
                    addParam(e.getKey(), e.getValue());
                }
            }
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
