/*
 * Both ids are looked up synchronously on the calling thread. Only the callback is posted, so it
 * always runs later on the main thread, even when the call comes from there.
 */
package oms.mmc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步取标识，结果在主线程回调：设备标识与游客会话标识（即访客标识）。
 */
public class IdHelper {

    public interface IdCallback {
        void onResult(String id);
    }

    private static final IdHelper INSTANCE = new IdHelper();
    /**
     * Bound to the main looper when the singleton is created, so posting works from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static IdHelper getInstance() {
        return INSTANCE;
    }

    public void fetchDeviceId(Context context, IdCallback callback) {
        deliver(callback, DeviceIdUtil.getDeviceId(context));
    }

    public void fetchGuestSessionId(Context context, IdCallback callback) {
        deliver(callback, VisitorIdManager.getInstance().getVisitorId(context));
    }

    private void deliver(final IdCallback callback, final String id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // callback must be non-null, or the NullPointerException is thrown on the main
                // thread.
                callback.onResult(id);
            }
        });
    }
}
