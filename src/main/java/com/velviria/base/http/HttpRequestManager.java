// delivering async results on the Android main thread.
package com.velviria.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.velviria.base.http.error.HttpError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Process-wide singleton that sends HttpRequests through OkGo's shared OkHttpClient. Async calls
 * run as an Exchange that retries network failures and posts callbacks to the main thread;
 * requestSync retries the same way on the caller's thread. Each caller tag rides on the OkHttp
 * request as a TagKey, which is how cancel finds it.
 */
public class HttpRequestManager {
    private static volatile HttpRequestManager instance;

    /**
     * Every callback goes through this handler, so listeners always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpRequestManager() {
    }

    public static HttpRequestManager getInstance(Context context) {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    public void request(HttpRequest request, HttpListener<String> listener) {
        request(request, listener, null);
    }

    public void request(HttpRequest request, HttpListener<String> listener, Object tag) {
        // Gson may be null here because a String result is never parsed.
        request(null, String.class, request, listener, tag);
    }

    public void requestWithTag(HttpRequest request, HttpListener<String> listener, Object tag) {
        request(request, listener, tag);
    }

    public void addRequest(HttpRequest request, HttpListener<String> listener, Object tag) {
        request(request, listener, tag);
    }

    /** The body is parsed with gson into clazz, except when clazz is String. */
    public <T> void request(Gson gson, Class<T> clazz, HttpRequest request, HttpListener<T> listener, Object tag) {
        Request okRequest;
        // A malformed URL makes HttpUrl.get throw; the error still arrives asynchronously, as
        // onError then onFinish with no onResponse.
        try {
            okRequest = buildRequest(request, null, tag);
        } catch (IllegalArgumentException e) {
            fail(listener, new HttpError(HttpError.NO_RESPONSE, "bad request: " + e.getMessage()));
            return;
        }
        new Exchange<>(client(request), request.getRetries(), gson, clazz, listener).start(okRequest);
    }

    /** Posts the request's params and the file (form field "file") as multipart/form-data. */
    public void upload(HttpRequest request, File file, HttpListener<String> listener, Object tag) {
        Request okRequest;
        try {
            okRequest = buildRequest(request, file, tag);
        } catch (IllegalArgumentException e) {
            fail(listener, new HttpError(HttpError.NO_RESPONSE, "bad request: " + e.getMessage()));
            return;
        }
        // Uploads are always a multipart POST, whatever method the request set.
        new Exchange<>(client(request), request.getRetries(), null, String.class, listener).start(okRequest);
    }

    /** Blocks the calling thread; returns the body of a 2xx answer, otherwise null. */
    public String requestSync(HttpRequest request, Object tag) {
        Request okRequest;
        try {
            okRequest = buildRequest(request, null, tag);
        } catch (IllegalArgumentException e) {
            return null;
        }
        OkHttpClient client = client(request);
        // A retries value of 2 allows three attempts; only IOExceptions are retried, and a non-2xx
        // answer returns null at once.
        for (int attempt = 0; attempt <= request.getRetries(); attempt++) {
            Call call = client.newCall(okRequest);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    return null;
                }
                // The try block closes the response; a missing body counts as an empty string.
                return response.body() == null ? "" : response.body().string();
            } catch (IOException e) {
                // A canceled call stops retrying instead of starting a new attempt.
                if (call.isCanceled()) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Cancels queued and running calls made here with this tag; their listeners get no callback. */
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        // Clients from client() are built with newBuilder and so share this dispatcher, which
        // means calls with their own timeouts are found too.
        okhttp3.Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        List<Call> calls = new ArrayList<>(dispatcher.queuedCalls());
        calls.addAll(dispatcher.runningCalls());
        for (Call call : calls) {
            TagKey key = call.request().tag(TagKey.class);
            // Matches by equals, so any equal tag cancels, and calls made without a tag are never
            // touched.
            if (key != null && tag.equals(key.tag)) {
                call.cancel();
            }
        }
    }

    private static OkHttpClient client(HttpRequest request) {
        OkHttpClient shared = OkGo.getInstance().getOkHttpClient();
        // A zero or negative timeout keeps the shared client unchanged.
        if (request.getTimeoutMs() <= 0) {
            return shared;
        }
        // Same dispatcher, pool and interceptors; only the timeouts differ.
        long t = request.getTimeoutMs();
        return shared.newBuilder()
                .connectTimeout(t, TimeUnit.MILLISECONDS)
                .readTimeout(t, TimeUnit.MILLISECONDS)
                .writeTimeout(t, TimeUnit.MILLISECONDS)
                .build();
    }

    private static Request buildRequest(HttpRequest request, File file, Object tag) {
        // Throws IllegalArgumentException for a malformed URL, which callers turn into a
        // NO_RESPONSE error or a null result.
        HttpUrl url = HttpUrl.get(request.getUrl());
        Request.Builder b = new Request.Builder();
        if (tag != null) {
            b.tag(TagKey.class, new TagKey(tag));
        }
        Map<String, String> params = request.getParams();
        // A file forces a multipart POST; the params go in as text parts before the file part.
        if (file != null) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue());
            }
            body.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return b.url(url).post(body.build()).build();
        }
        if (request.getMethod() == HttpRequest.POST) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.add(e.getKey(), e.getValue());
            }
            return b.url(url).post(body.build()).build();
        }
        // GET adds params to any query the URL already has, in insertion order.
        HttpUrl.Builder ub = url.newBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            ub.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.url(ub.build()).get().build();
    }

    /**
     * Used when nothing reached the server, so the listener gets only onError then onFinish.
     */
    private <T> void fail(final HttpListener<T> listener, final HttpError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
                listener.onFinish();
            }
        });
    }

    /**
     * Storing the tag under this private type keeps it apart from any other typed tag on a
     * Request, so cancel matches only calls made here.
     */
    private static final class TagKey {
        final Object tag;

        TagKey(Object tag) {
            this.tag = tag;
        }
    }

    /** One async request with its retries; runs on the OkHttp dispatcher, reports on the main thread. */
    private final class Exchange<T> implements Callback {
        private final OkHttpClient client;
        private final Gson gson;
        private final Class<T> clazz;
        private final HttpListener<T> listener;
        /**
         * Shared by all attempts of this exchange and decremented before each retry.
         */
        private int retriesLeft;
        /**
         * Set once in start, so the time in HttpResponse includes every retry.
         */
        private long startTime;

        Exchange(OkHttpClient client, int retries, Gson gson, Class<T> clazz, HttpListener<T> listener) {
            this.client = client;
            this.retriesLeft = retries;
            this.gson = gson;
            this.clazz = clazz;
            this.listener = listener;
        }

        void start(Request request) {
            startTime = System.currentTimeMillis();
            client.newCall(request).enqueue(this);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A canceled call ends silently, with no retry and no callback.
            if (call.isCanceled()) {
                return;
            }
            if (retriesLeft > 0) {
                retriesLeft--;
                // Retries with the same Request and this same callback, so a retry is identical to
                // the first send.
                client.newCall(call.request()).enqueue(this);
                return;
            }
            deliver(call, null, null, new HttpError(HttpError.NO_RESPONSE, String.valueOf(e)));
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onResponse(Call call, Response response) {
            int code = response.code();
            String body;
            try {
                // The body is read on the OkHttp thread; a read failure is handled like a network
                // failure and may retry, and finally closes the response either way.
                body = response.body() == null ? "" : response.body().string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            } finally {
                response.close();
            }
            HttpResponse httpResponse = new HttpResponse(code, System.currentTimeMillis() - startTime);
            // A non-2xx answer yields onResponse, then onError carrying the HTTP status code and
            // message.
            if (!response.isSuccessful()) {
                deliver(call, httpResponse, null, new HttpError(code, response.message()));
                return;
            }
            T data;
            try {
                // String means the raw body; any other type needs a non-null gson. Gson gives null
                // for an empty body, so that case reaches onSuccess with null.
                data = clazz == String.class ? (T) body : gson.fromJson(body, clazz);
            } catch (RuntimeException e) {
                deliver(call, httpResponse, null, new HttpError(HttpError.NO_RESPONSE, "parse error: " + e));
                return;
            }
            deliver(call, httpResponse, data, null);
        }

        private void deliver(final Call call, final HttpResponse response, final T data, final HttpError error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, so a cancel after the response arrived but
                    // before this runs still drops every callback.
                    if (call.isCanceled()) {
                        return;
                    }
                    // The response is null only when no answer came back, so onResponse is skipped
                    // then.
                    if (response != null) {
                        listener.onResponse(response);
                    }
                    if (error == null) {
                        listener.onSuccess(data);
                    } else {
                        listener.onError(error);
                    }
                    listener.onFinish();
                }
            });
        }
    }
}
