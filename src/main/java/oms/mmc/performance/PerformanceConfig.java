/*
 * Holds the app and device identity that LogReporter puts into every log, and turns on crash and
 * ANR monitoring. init fills these fields from the given Context and the online config. Until init
 * runs, the getters return the initial values: empty strings, and "none" for operator and network.
 */
package oms.mmc.performance;

import android.content.Context;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.OnlineConfig;
import oms.mmc.performance.block.AnrMonitor;
import oms.mmc.performance.crash.CrashHandler;
import oms.mmc.util.DeviceIdUtil;
import oms.mmc.util.NetworkUtil;
import oms.mmc.util.VersionUtil;

/**
 * 性能检测初始化工具类
 */
public class PerformanceConfig {

    private static PerformanceConfig instance;

    /**
     * Stored by init so that other code can get it back through getContext; it stays null before
     * init.
     */
    private Context context;

    public String appId = "";
    public String appName = "";
    public String appVersion = "";
    public String uniqueId = "";
    public String operator = "none";
    public String network = "none";
    public String channel = "";

    private PerformanceConfig() {

    }

    public static PerformanceConfig getInstance() {
        if (instance == null) {
            instance = new PerformanceConfig();
        }
        return instance;
    }

    public void init(Context context, String appId, String appName) {
        this.context = context;
        this.appId = appId;
        this.appName = appName;
        appVersion = VersionUtil.getVersionName(context);
        uniqueId = DeviceIdUtil.getDeviceId(context);
        operator = NetworkUtil.getOperator(context);
        network = NetworkUtil.getNetworkType(context);
        channel = ChannelUtil.getChannel(context);

        //初始化Crash监控
        String qpmOpen = OnlineConfig.getInstance().getValue(context, "mmc_qpm_open", "start、net、crash");
        // The switch is a plain substring check on the online value "mmc_qpm_open". The default
        // "start、net、crash" enables crash monitoring but not ANR monitoring, and a value that
        // contains "anr" also starts AnrMonitor.
        if (qpmOpen.contains("crash")) {
            CrashHandler.getInstance().init(context);
        }
        //初始化ANR监控
        if (qpmOpen.contains("anr")) {
            AnrMonitor.getInstance().start();
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getOperator() {
        return operator;
    }

    public String getNetwork() {
        return network;
    }

    public String getChannel() {
        return channel;
    }
}
