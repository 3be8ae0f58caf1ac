// Stand-in for OkGo 3.x (com.lzy.okgo): shared OkHttp client, request factories, tag cancelling, test-server redirect.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.adapter.CacheCall;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkGo {
    /** System property naming a base URL (e.g. http://127.0.0.1:8765) that all requests are sent to instead. */
    public static final String SERVER_PROPERTY = "almanac.server";

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client;
    private final Set<CacheCall<?>> calls = new HashSet<>();
    private Handler delivery;

    private OkGo() {
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        return chain.proceed(redirect(chain.request()));
                    }
                })
                .build();
    }

    static okhttp3.Request redirect(okhttp3.Request request) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null) return request;
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build();
    }

    /**
     * Usable without init(); OkGo itself needs init(Application) to be called first, or requests
     * fail when they reach for its context.
     */
    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public synchronized Handler getDelivery() {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        return delivery;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public void track(CacheCall<?> call, boolean running) {
        synchronized (calls) {
            if (running) calls.add(call); else calls.remove(call);
        }
    }

    /** Cancels every pending request with this tag; their callbacks are not delivered. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        List<CacheCall<?>> pending;
        synchronized (calls) {
            pending = new ArrayList<>(calls);
        }
        for (CacheCall<?> call : pending) {
            if (tag.equals(call.getRequest().getTag())) call.cancel();
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
