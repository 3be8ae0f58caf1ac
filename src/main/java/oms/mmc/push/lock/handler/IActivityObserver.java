/*
 * Single hook that tells the lock-screen code which activity class of the app closes last.
 */
package oms.mmc.push.lock.handler;

/**
 * 告诉锁屏组件应用最后关闭的界面（其关闭时清除“由锁屏打开应用”的标记）
 */
public interface IActivityObserver {

    Class<?> onRegisterLastCloseActivityClass();
}
