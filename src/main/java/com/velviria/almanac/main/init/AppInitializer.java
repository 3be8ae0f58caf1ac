package com.velviria.almanac.main.init;

import android.app.Application;

import com.velviria.almanac.main.util.PrivacyManager;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.LogUtil;

/**
 * 需要用户同意隐私政策后才能进行的初始化（渠道与统计）。
 */
public class AppInitializer {

    private static boolean initialized;

    /** 已同意隐私政策（或强制）时进行初始化。 */
    public static void initWhenAgreed(Application application, boolean force) {
        if (force || PrivacyManager.getInstance().isAgreed()) {
            initAll(application, force);
        }
    }

    public static synchronized void initAll(Application application, boolean force) {
        if (initialized && !force) {
            return;
        }
        initialized = true;
        ChannelUtil.setup(application);
        ChannelUtil.initStatistics(application);
        LogUtil.d("AppInitializer", "channel=" + ChannelUtil.getChannel(application));
    }
}
