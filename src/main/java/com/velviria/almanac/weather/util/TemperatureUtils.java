// Rebuilt from its callers: temperature text for the line chart, same format as WeatherUtils2.
package com.velviria.almanac.weather.util;

/**
 * Static-only holder; the private constructor blocks instances, and formatting is passed unchanged
 * to WeatherUtils2.
 */
public final class TemperatureUtils {

    private TemperatureUtils() {
    }

    /** "23" gives "23°C". */
    public static String formatTemperature(String value) {
        return WeatherUtils2.formatTemperature(value);
    }
}
