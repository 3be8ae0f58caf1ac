/*
 * Applies the same registry guard to the almanac provider. It reaches ServiceLocator only when
 * "/almanac/service/main" is registered, and otherwise returns null for the fragment and 0 for
 * getCount.
 */
package com.velviria.almanac.almanac.route;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.ServiceLocator;

/**
 * 黄历模块服务路由
 */

public final class AlmanacModuleFacade {

    private static boolean isAvailable() {
        return ModuleRegistry.isRegistered("/almanac/service/main");
    }

    public static Fragment getFragment(Object... args) {
        if (!isAvailable()) {
            return null;
        }
        return ServiceLocator.getInstance().getAlmanacService().createFragment(args);
    }

    /**
     * @param context
     *            上下文
     * @return 版本号，模块未注册时为 0
     */
    public static int getCount(Context context) {
        if (!isAvailable()) {
            return 0;
        }
        // Yields the provider's getVersion result for the given context.
        return ServiceLocator.getInstance().getAlmanacService().getVersion(context);
    }


}
