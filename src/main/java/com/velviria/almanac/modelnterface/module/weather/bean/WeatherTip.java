// Rebuilt from its callers: one item of WeatherCallbacks.TipListCallback; no caller reads a field yet.
package com.velviria.almanac.modelnterface.module.weather.bean;

public class WeatherTip {
}
