/*
 * Mutable per-row state that pairs one AppInfo with its code, download percent and update flag;
 * the list adapter reads it to choose labels and visibility.
 */
package oms.mmc.fortunetelling.cn.treasury.baoku;

/**
 * 列表中一个应用的状态：code 0 未安装，1 下载中，2 等待下载，3 已安装，4 正在停止；
 * count 为下载进度（0~100），enabled 表示已安装的版本可以更新。
 */
public class AppInfoState {
    private final AppInfo appInfo;
    /**
     * Starts at 0, "not installed", until it is set.
     */
    private int code;
    /**
     * Download percent from 0 to 100, shown on the progress bar and as text.
     */
    private int count;
    private boolean enabled;

    public AppInfoState(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
