/*
 * Singleton that returns the visitor id from VisitorIdManager and always an empty product id.
 */
package oms.mmc.util;

import android.content.Context;

/**
 * 登录请求附带的标识：访客标识与产品标识（本应用没有配置产品标识，为空串）。
 */
public class IdManager {

    private static final IdManager INSTANCE = new IdManager();

    public static IdManager getInstance() {
        return INSTANCE;
    }

    public String getVisitorId(Context context) {
        return VisitorIdManager.getInstance().getVisitorId(context);
    }

    public String getProductId(Context context) {
        return "";
    }
}
