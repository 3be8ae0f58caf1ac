/*
 * Static helpers that read the cached location through the LocationClientManager singleton. They
 * return coordinates as {longitude, latitude}, either in degrees or converted to radians, and turn
 * a longitude in radians into a whole-hour offset.
 */
package com.velviria.almanac.weather.lbs;

import android.content.Context;

import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;

public class LocationUtils {

    /**
     * 默认经纬度
     */
    public static final double[] OFFSETS = new double[]{1.9770391, 0.4034687};

    private static LocationClientManager getClient(Context context) {
        return LocationClientManager.getInstance(context);
    }

    /**
     * 是否有缓存了定位信息
     */
    public static boolean isLocationCached(Context context) {
        return getClient(context).isRunning();
    }

    /**
     * 获取已缓存的经纬度, 如果没有缓存定位信息, 则返回 0, 0.
     */
    public static double[] getCoordinates(Context context) {
        ILocation location = getClient(context).getLocation();
        // With no cache yet, this starts a location request so a later call can find one, and
        // returns {0, 0} now.
        if (location == null) {
            getClient(context).start(context);
            return new double[]{0, 0};
        }
        return new double[]{location.getLongitude(), location.getLatitude()};
    }

    /**
     * 获取已缓存的定位信息的经纬度并转换成对应的弧度, 如果返回的经纬度是0, 则还是原文返回.
     */
    public static double[] getRadianCoordinates(Context context) {
        double[] coordinates = getCoordinates(context);
        // Converts only when both values are non-zero. For example, {113.26, 0} is returned
        // unchanged, still in degrees.
        if (coordinates[0] != 0 && coordinates[1] != 0) {
            return new double[]{Math.toRadians(coordinates[0]), Math.toRadians(coordinates[1])};
        }
        return coordinates;
    }

    /**
     * 设置对应的弧度处理,.在24小时内对于一个对时差.注意,弧度都是负方向的,所以最后要取负数. (2*PI) / 24 即为一个小时差的弧度.
     *
     * @param lon 经度的弧度
     * @return 时差
     */
    public static int radiansToHourIndex(double lon) {
        // Example: lon = π/2 gives 6, plus 0.5 is 6.5, truncated to 6, so the result is -6. The
        // int cast truncates toward zero, so lon = -π/2 gives -5.5 → -5, and the result is 5.
        return -(int) (lon / (0.2617993877991494) + 0.5);
    }
}
