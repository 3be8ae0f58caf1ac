/*
 * Runs a background HandlerThread that captures the main thread's stack every 300 ms while
 * sampling is on. It keeps up to 100 timestamped samples for MainLooperPrinter to read by time
 * range. startThread must run first: the handler is created only once the thread's looper is
 * ready, and until then startSampling and stopSampling do nothing. Access to the samples map is
 * synchronized, because captures happen on the background thread and collectSamples runs on the
 * caller's thread.
 */
package oms.mmc.performance.block;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 子线程每隔 300毫秒采样一次，记录最多 100条
 */

public class StackSampler {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.CHINESE);

    private HandlerThread thread;
    private Handler handler;
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Keys are capture times in ms. Insertion order lets the oldest entry be found as the first
     * key.
     */
    private LinkedHashMap<Long, String> samples = new LinkedHashMap<>();
    /**
     * The last captured stack text, used to skip consecutive identical samples; stopSampling
     * resets it.
     */
    private String lastStack;

    /**
     * 子线程
     */
    public void startThread() {
        if (thread == null) {
            thread = new HandlerThread("BlockMonitor") {
                @Override
                protected void onLooperPrepared() {
                    // Runs on the new thread once its looper exists, so the handler is null for a
                    // short time after start.
                    handler = new Handler(thread.getLooper());
                }
            };
            thread.start();
        }
    }

    /**
     * 开始
     */
    public void startSampling() {
        // Calls made before the handler exists are dropped, so the first messages after
        // startThread may go unsampled.
        if (handler == null) {
            return;
        }
        if (running.get()) {
            return;
        }
        running.set(true);
        // Removes any pending task so only one chain of samples runs.
        handler.removeCallbacks(sampleTask);
        handler.postDelayed(sampleTask, 300);
    }

    /**
     * Reposts itself every 300 ms until stopSampling clears running and removes the pending post.
     */
    private Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            captureStack();
            if (running.get()) {
                handler.postDelayed(sampleTask, 300);
            }
        }
    };

    /**
     * 采集该时间段内的堆栈信息
     */
    public ArrayList<String> collectSamples(long sampleStart, long endTime) {
        ArrayList<String> stacks = new ArrayList<>();
        synchronized (samples) {
            Set<Long> keys = samples.keySet();
            for (Long timeStamp : keys) {
                // Both bounds are exclusive. The results follow capture order.
                if (sampleStart < timeStamp && timeStamp < endTime) {
                    stacks.add(samples.get(timeStamp));
                }
            }
        }
        return stacks;
    }

    /**
     * 结束
     */
    public void stopSampling() {
        if (handler == null) {
            return;
        }

        if (!running.get()) {
            return;
        }
        running.set(false);
        // Cleared so that the first sample of the next message is not compared with a stack from
        // the previous message.
        lastStack = null;
        handler.removeCallbacks(sampleTask);
    }

    /**
     * 采样新的堆栈
     * 子线程执行
     */
    private void captureStack() {
        StringBuilder builder = new StringBuilder();
        // Called from the sampling thread, so it reads the main thread's stack from outside.
        StackTraceElement[] stack = Looper.getMainLooper().getThread().getStackTrace();
        for (StackTraceElement e : stack) {
            builder.append(e.toString());
            builder.append("\n");
        }
        synchronized (samples) {
            // At 100 entries the oldest one is evicted before the new sample is checked for
            // duplication, so the map stays at or below 100 even when the new sample is skipped.
            if (samples.size() == 100) {
                samples.remove(samples.keySet().iterator().next());
            }
            if (!isDuplicate(builder)) {
                samples.put(System.currentTimeMillis(), builder.toString());
            }
        }
    }

    /**
     * Compares only with the most recent capture. A repeated stack is skipped, and a new one
     * becomes the value compared next time.
     */
    private boolean isDuplicate(StringBuilder builder) {
        if (TextUtils.equals(lastStack, builder.toString())) {
            return true;
        }
        lastStack = builder.toString();
        return false;
    }

}
