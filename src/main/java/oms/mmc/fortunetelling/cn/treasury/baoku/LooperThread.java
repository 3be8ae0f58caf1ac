/*
 * A HandlerThread with renamed accessors; call start before getThreadLooper, which waits until the
 * looper is ready.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * 带消息循环的线程。
 */
public class LooperThread extends HandlerThread {

    public LooperThread(String name) {
        super(name);
    }

    public Looper getThreadLooper() {
        return getLooper();
    }

    public void quitLooper() {
        quit();
    }
}
