/*
 * Eager singleton that forwards config lookups, with a caller-supplied default, to OnlineConfig's
 * shared instance.
 */
package oms.mmc.config;

import android.content.Context;

import oms.mmc.util.OnlineConfig;

/**
 * 读取在线参数，见 {@link OnlineConfig}。
 */
public class ConfigManager {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfig(Context context, String key, String defaultValue) {
        return OnlineConfig.getInstance().getValue(context, key, defaultValue);
    }
}
