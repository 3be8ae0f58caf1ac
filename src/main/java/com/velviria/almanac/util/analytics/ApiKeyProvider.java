/*
 * Supplies the key for the weather interface as a fixed string.
 */
package com.velviria.almanac.util.analytics;

/**
 * 第三方接口的密钥。此副本中的密钥是占位值。
 */
public class ApiKeyProvider {

    public static String getWeatherKey() {
        return "YOUR_WEATHER_API_KEY";
    }
}
