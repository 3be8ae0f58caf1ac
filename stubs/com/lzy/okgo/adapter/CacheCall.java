// Stand-in for OkGo's CacheCall: runs one request on OkHttp under its cache mode and delivers the results.
package com.lzy.okgo.adapter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cache.policy.BaseCachePolicy;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

public class CacheCall<T> {
    private final Request<T, ? extends Request> request;
    private final BaseCachePolicy<T> policy;
    private volatile boolean canceled;
    private volatile Call rawCall;

    public CacheCall(Request<T, ? extends Request> request) {
        this.request = request;
        this.policy = request.getCachePolicy();
    }

    public Request<T, ? extends Request> getRequest() {
        return request;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        Call call = rawCall;
        if (call != null) call.cancel();
    }

    /** Blocking form: the cached or network result; a failure is carried in the Response. */
    public Response<T> execute() {
        OkGo.getInstance().track(this, true);
        try {
            CacheMode mode = policy.getCacheMode();
            Converter<T> converter = request.getConverter();
            Response<T> cached = readCache(mode, converter);
            if (cached != null && mode != CacheMode.REQUEST_FAILED_READ_CACHE) return cached;
            Response<T> response;
            try {
                Call call = newRawCall();
                okhttp3.Response raw = call.execute();
                try {
                    response = convert(raw, converter, mode);
                } finally {
                    raw.close();
                }
            } catch (Exception e) {
                response = Response.error(false, null, e);
            }
            return response.getException() != null && cached != null ? cached : response;
        } finally {
            OkGo.getInstance().track(this, false);
        }
    }

    /** Async form: OkHttp's dispatcher runs the request; callbacks are posted to the main thread. */
    public void execute(final Callback<T> callback) {
        OkGo.getInstance().track(this, true);
        final CacheMode mode = policy.getCacheMode();
        final Response<T> cached = readCache(mode, callback);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
            }
        });
        if (cached != null && mode != CacheMode.REQUEST_FAILED_READ_CACHE) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onCacheSuccess(cached);
                    if (mode == CacheMode.IF_NONE_CACHE_REQUEST) callback.onFinish();
                }
            });
            if (mode == CacheMode.IF_NONE_CACHE_REQUEST) {
                OkGo.getInstance().track(this, false);
                return;
            }
        }
        Call call;
        try {
            call = newRawCall();
        } catch (Exception e) {
            deliver(Response.<T>error(false, null, e), cached, mode, callback);
            return;
        }
        // A failed call is never re-sent here, whereas OkGo's policies re-enqueue a timed-out
        // request up to the request's retry count.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(Response.<T>error(false, null, e), cached, mode, callback);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response;
                try {
                    response = convert(raw, callback, mode);
                } finally {
                    raw.close();
                }
                deliver(response, cached, mode, callback);
            }
        });
    }

    private void deliver(final Response<T> response, final Response<T> cached, final CacheMode mode,
                         final Callback<T> callback) {
        OkGo.getInstance().track(this, false);
        post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else if (cached != null && mode == CacheMode.REQUEST_FAILED_READ_CACHE) {
                    callback.onCacheSuccess(cached);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    private void post(final Runnable runnable) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) runnable.run();
            }
        });
    }

    private Call newRawCall() {
        Call call = OkGo.getInstance().getOkHttpClient().newCall(request.generateRequest());
        rawCall = call;
        if (canceled) call.cancel();
        return call;
    }

    private static boolean usesCache(CacheMode mode) {
        return mode != CacheMode.NO_CACHE && mode != CacheMode.DEFAULT;
    }

    private Response<T> readCache(CacheMode mode, Converter<T> converter) {
        if (!usesCache(mode)) return null;
        try {
            String key = request.getCacheKey();
            CacheManager.Entry entry = CacheManager.getInstance().get(key);
            if (entry == null) return null;
            if (policy.isExpired(entry.saveTime, request.getCacheTime(), System.currentTimeMillis())) {
                CacheManager.getInstance().remove(key);
                return null;
            }
            okhttp3.Response raw = new okhttp3.Response.Builder()
                    .request(request.generateRequest()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(entry.contentType, entry.data)).build();
            return Response.success(true, converter.convertResponse(raw), raw);
        } catch (Throwable t) {
            return null;
        }
    }

    private Response<T> convert(okhttp3.Response raw, Converter<T> converter, CacheMode mode) {
        try {
            if (!raw.isSuccessful()) {
                okhttp3.Response kept = raw.newBuilder().body(ResponseBody.create(raw.body().contentType(), raw.body().bytes())).build();
                return Response.error(false, kept, new IOException("HTTP " + raw.code() + " " + raw.message()));
            }
            if (!usesCache(mode)) return Response.success(false, converter.convertResponse(raw), raw);
            MediaType type = raw.body().contentType();
            byte[] data = raw.body().bytes();
            okhttp3.Response copy = raw.newBuilder().body(ResponseBody.create(type, data)).build();
            T body = converter.convertResponse(copy);
            CacheManager.getInstance().put(request.getCacheKey(), data, type);
            return Response.success(false, body, copy);
        } catch (Throwable t) {
            return Response.error(false, raw, t);
        }
    }
}
