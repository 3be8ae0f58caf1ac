/*
 * Returns the device id from DeviceIdUtil through a callback posted to the main looper, using one
 * shared instance.
 */
package oms.mmc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步取设备唯一标识，结果在主线程回调。
 */
public class UniqueIdHelper {

    public interface Callback {
        void onResult(String id);
    }

    private static final UniqueIdHelper INSTANCE = new UniqueIdHelper();
    /**
     * Bound to the main looper, so the callback always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UniqueIdHelper getInstance() {
        return INSTANCE;
    }

    public void fetchId(Context context, final Callback callback) {
        // The id is read on the calling thread; only the callback is posted, so it runs after
        // fetchId returns, even when called from the main thread.
        final String id = DeviceIdUtil.getDeviceId(context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(id);
            }
        });
    }
}
