/*
 * Base service that sends every start request to handleCommand on the main thread. onStartCommand
 * calls onStart, which wraps the start id and intent in a Message for a Handler that onCreate
 * built on the main looper. No worker thread is involved, and nothing here stops the service, so a
 * subclass decides when to stop.
 */
package com.velviria.almanac.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.velviria.almanac.modelnterface.constant.CommonData;

/**
 * <p>An {@link Service} subclass that hands each start request to
 * {@link #handleCommand} on the main thread.
 * <p>
 */
public abstract class ApiService extends Service implements CommonData {
    /**
     * onCreate sets this field and onStart dereferences it, so it relies on the framework calling
     * onCreate before any start request.
     */
    private volatile ServiceHandler handler;

    private boolean redeliver;

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleCommand(msg.arg1, (Intent) msg.obj);
        }
    }

    /**
     * You should not override this method for your ApiService. Instead,
     * override {@link #handleCommand}, which is called when the ApiService
     * receives a start request.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // Posting the message instead of calling handleCommand directly makes the command run on a
        // later pass of the main loop, after onStartCommand has returned.
        final Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }

    /**
     * You should not override this method for your ApiService. Instead,
     * override {@link #handleCommand}, which is called when the ApiService
     * receives a start request.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    /**
     * Creates the {@link Handler} on the main looper. Subclasses that
     * override this method must call it first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        handler = new ServiceHandler(Looper.getMainLooper());
    }

    /**
     * Queued messages are not removed here, so a command posted before destruction can still reach
     * handleCommand afterward.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called on the main thread for each start request.
     *
     * @param startId the start id passed to {@link Service#onStartCommand}
     * @param intent  the intent passed to {@link android.content.Context#startService}
     */
    protected abstract void handleCommand(int startId, Intent intent);

}
