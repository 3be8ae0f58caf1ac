/*
 * Runs blocking plugin work on AsyncTask's shared thread pool and hands the result back on the
 * main thread. runAsync wraps a Callable in a FutureTask whose done hook reads the result and
 * passes it to deliverResult, which posts the callback to the main Looper. Each nested Callable
 * wraps a RePlugin call or an HTTP length probe and catches its own exceptions, so the callback
 * gets a plain value such as null, false or 0.
 */
package com.velviria.linghithost.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.replugin.RePlugin;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PluginAsync {

    public static <C> void runAsync(Callable<C> callable, final ResultCallback<C> callback) {
        try {
            // done runs on the worker thread once the callable returns or throws; if it threw,
            // get() fails and the callback receives null instead of an error.
            FutureTask<C> task = new FutureTask<C>(callable) {
                @Override
                protected void done() {
                    if (isDone()) {
                        C result = null;
                        try {
                            result = get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        deliverResult(result, callback);
                    }
                }
            };
            // If submitting the task throws, the exception is only logged and the callback is
            // never called.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <C> void deliverResult(final C result, final ResultCallback<C> callback) {
        // A new main-Looper Handler per call makes onResult run on the UI thread, whichever pool
        // thread finished the task.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    public interface ResultCallback<T> {
        void onResult(T value);
    }


    /**
     * Raw Callable, so the Object returned here reaches a ResultCallback<Void> unchecked; the
     * value is always null.
     */
    public static class StartActivityTask implements Callable {
        private Context context;
        private Intent intent;

        public StartActivityTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public Object call() throws Exception {
            return startActivity();
        }

        public Void startActivity() {
            try {
                RePlugin.startActivity(context, this.intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    public static class PreloadTask implements Callable {
        private String pluginName;

        public PreloadTask(String pluginName) {
            this.pluginName = pluginName;
        }

        @Override
        public Object call() throws Exception {
            return preload();
        }

        /**
         * Yields false both when RePlugin.preload returns false and when it throws.
         */
        public Boolean preload() {
            boolean preloaded = false;
            try {
                preloaded = RePlugin.preload(this.pluginName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return preloaded;
        }
    }


    public static class ContentLengthTask implements Callable {
        private String url;

        public ContentLengthTask(String url) {
            this.url = url;
        }

        @Override
        public Object call() throws Exception {
            return getContentLength();
        }

        public Long getContentLength() throws Exception {
            long contentLength = 0;
            try {
                URL url = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Sends a GET with a 7000 ms connect timeout and reads only the Content-Length
                // header. The result is 0 when any exception occurs and -1 when HttpURLConnection
                // has no length to report.
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(7000);
                connection.connect();
                contentLength = connection.getContentLength();
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return contentLength;
        }
    }
}
