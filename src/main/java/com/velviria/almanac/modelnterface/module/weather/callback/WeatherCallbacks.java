/*
 * Groups the listener interfaces for weather-related data loads, one per result type: tips,
 * limits, air results, AQI, news, daily and hourly forecasts, a life index, SunTime items and city
 * searches. Each extends BaseCallback, so an implementer writes its typed success method plus
 * onError, which takes an HttpError. AirResultCallback delivers a WeatherResponse.WeatherResult,
 * while AqiResultCallback delivers an AqiResponse.AirResult. The outer class has no members of its
 * own and serves only as a namespace.
 */
package com.velviria.almanac.modelnterface.module.weather.callback;

import com.velviria.almanac.modelnterface.module.weather.bean.AqiResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo2;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndex;
import com.velviria.almanac.modelnterface.module.weather.bean.LimitResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.NewsItem;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherDaliy;
import com.velviria.almanac.modelnterface.module.weather.bean.SunTime;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherHourly;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherResponse;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherTip;
import com.velviria.base.http.error.HttpError;

import java.util.List;

/**
 * BaseCallback has package access, so code in other packages cannot name it and works through the
 * public sub-interfaces, which still require onError.
 */
public class WeatherCallbacks {

    /**
     * 所有回调的基类
     */
    interface BaseCallback{
        /**
         * 若获取数据失败时调用该方法
         */
        void onError(HttpError httpError);
    }

    /**
     * 每日运动相关指数回调接口
     */
    public interface TipListCallback extends BaseCallback{
        /**
         * 若成功获取数据，则调用该方法，否则调用onError方法
         */
        void onTipsLoaded(List<WeatherTip> tips);
    }

    /**
     * 限行查询
     */
    public interface LimitCallback extends BaseCallback{
        /**
         * 若成功获取数据，则调用该方法，否则调用onError方法
         */
        void onLimitsLoaded(LimitResponse limits);
    }

    /**
     * PM2.5质量相关接口
     */
    public interface AirResultCallback extends BaseCallback{
        /**
         * 若成功获取数据，则调用该方法，否则调用onError方法
         */
        void onResultLoaded(WeatherResponse.WeatherResult result);
    }

    /**
     * AQI(空气质量信息)详细接口
     */
    public interface AqiResultCallback extends BaseCallback{
        /**
         * 若成功获取数据，则调用该方法，否则调用onError方法
         */
        void onAirLoaded(AqiResponse.AirResult aqiInfo);
    }

    /**
     * 头条新闻回调接口
     */
    public interface NewsListCallback extends BaseCallback{
        /**
         * 若成功获取数据，则调用该方法，否则调用onError方法
         */
        void onNewsLoaded(List<NewsItem> newsItems);
    }

    /**
     * 每日天气预报回调
     */
    public interface DailyListCallback extends BaseCallback{
        /**
         * 若成功获取数据，则调用该方法，否则调用onError方法
         */
        void onDailyLoaded(List<WeatherDaliy> newsItems);
    }

    /**
     * 一周天气回调
     */
    public interface ForecastCallback extends BaseCallback{
        /**
         * 若成功获取数据，则调用该方法，否则调用onError方法
         */
        void onForecastLoaded(LifeIndex lifeIndex);
    }


    /**
     * 逐小时天气回调
     */
    public interface HourlyListCallback extends BaseCallback{
        /**
         * 若成功获取数据，则调用该方法，否则调用onError方法
         */
        void onHourlyLoaded(List<WeatherHourly> weatherHourlyItems);
    }

    /**
     * Delivers a list of SunTime items and, like the other callbacks here, inherits onError for
     * failed loads.
     */
    public interface ItemListCallback extends BaseCallback{
        void onItemsLoaded(List<SunTime> sunTimes);
    }

    /**
     * City search results; a failed load goes to onError.
     */
    public interface CitySearchCallback extends BaseCallback{
        void onCitiesLoaded(List<CityInfo2> cities);
    }
}
