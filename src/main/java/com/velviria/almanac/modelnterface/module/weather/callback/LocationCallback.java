/*
 * One-method listener that is handed a location together with an ILocationClient.RESULT status.
 */
package com.velviria.almanac.modelnterface.module.weather.callback;

import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocationClient;

public interface LocationCallback {
    /**
     * 定位回调
     * result 定位结果
     * location 定位成功后的位置
     */
    void onLocated(ILocation location, ILocationClient.RESULT result);
}
