/*
 * Create and destroy hooks for objects that follow a lifecycle.
 */
package oms.mmc.callback;

public interface LifecycleCallback {

    void onCreate();

    void onDestroy();
}
