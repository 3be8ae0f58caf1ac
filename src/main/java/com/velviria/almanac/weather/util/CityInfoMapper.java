/*
 * Maps a CityInfo2 to the CityInfo type that the weather code uses.
 */
package com.velviria.almanac.weather.util;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo2;

public class CityInfoMapper {
    private Context context;
    private boolean enabled = false;

    public CityInfoMapper(Context context) {
        this.context = context;
    }

    /**
     * Copies name to city, id to cityId, and path; other CityInfo fields keep their defaults, and
     * a null argument throws NullPointerException.
     */
    public static CityInfo toCityInfo(CityInfo2 city) {
        final CityInfo cityInfo = new CityInfo();
        cityInfo.city = city.name;
        cityInfo.cityId = city.id;
        cityInfo.path = city.path;
        return cityInfo;
    }

}
