// Engine class (almanac core): sun and moon times of one day, as computed by SunMoonCalculator.
package oms.mmc.tool.astronomical.calendar;

/**
 * Local clock times "HH:mm", or "--:--" when the event does not happen that day. dayLength is the time
 * from sunrise to sunset and twilightLength from civil dawn to civil dusk, both "HH:mm" long.
 */
public class LunarInfoList {
    /** 日出 */
    public String sunrise;
    /** 日落 */
    public String sunset;
    /** 日中天 */
    public String solarNoon;
    /** 天亮 (civil dawn, sun 6 degrees below the horizon) */
    public String dawn;
    /** 天黑 (civil dusk) */
    public String dusk;
    /**
     * Computed from the unrounded sunrise and sunset values, so it can differ by a minute from the
     * two shown times; "--:--" also when sunset falls before sunrise.
     */
    public String dayLength;
    /**
     * Same rule, taken from the dawn and dusk crossings of -6 degrees.
     */
    public String twilightLength;
    /** 月出 */
    public String moonrise;
    /** 月落 */
    public String moonset;
    /** 月中天 */
    public String moonTransit;
}
