/*
 * Contract a lock-screen activity exposes to the lock-screen code: its activity and window, the
 * info bundle it shows, and two ways to end it, after a completed slide or by force.
 */
package oms.mmc.push.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 锁屏界面
 */
public interface IScreenLockUI {

    Activity getActivity();

    Window getWindow();

    /**
     * 界面展示的锁屏信息（如 bundle_key_push_info_import_type）；不为 null
     */
    Bundle getBundle();

    /**
     * 滑动解锁完成
     */
    void onScrollFinish();

    void forceFinish();
}
