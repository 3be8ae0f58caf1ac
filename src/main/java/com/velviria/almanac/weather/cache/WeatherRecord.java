/*
 * Plain holder for one weather_data row, filled by WeatherDao.parseRecord.
 */
package com.velviria.almanac.weather.cache;

public class WeatherRecord {
    public long id;
    public long beginTime;
    public long endTime;
    public String title;
    public String contentText;
    public String actionContent;
}
