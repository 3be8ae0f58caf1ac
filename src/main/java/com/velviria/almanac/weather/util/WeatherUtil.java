// Rebuilt from its callers: AQI bucket index for the air-quality tips, same rule as WeatherUtils2.
package com.velviria.almanac.weather.util;

/**
 * Static-only holder; the private constructor blocks instances, and the AQI bucket comes straight
 * from WeatherUtils2 with no checks here.
 */
public final class WeatherUtil {

    private WeatherUtil() {
    }

    /** 0..5 for AQI 0-50, 51-100, 101-150, 151-200, 201-300, 301-500; see WeatherUtils2.getUpdateCountIndex. */
    public static int getUpdateCountIndex(int aqi) {
        return WeatherUtils2.getUpdateCountIndex(aqi);
    }
}
