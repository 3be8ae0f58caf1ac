// Engine class (almanac core): sun and moon times of one day, as computed by SunMoonCalculator.
package oms.mmc.tool.astronomical.calendar;

/**
 * Local clock times "HH:mm", or "--:--" when the event does not happen that day. sj is the time
 * from sunrise to sunset and ch from civil dawn to civil dusk, both "HH:mm" long.
 */
public class LunarInfoList {
    /** 日出 */
    public String s;
    /** 日落 */
    public String j;
    /** 日中天 */
    public String z;
    /** 天亮 (civil dawn, sun 6 degrees below the horizon) */
    public String c;
    /** 天黑 (civil dusk) */
    public String h;
    public String sj;
    public String ch;
    /** 月出 */
    public String Ms;
    /** 月落 */
    public String Mj;
    /** 月中天 */
    public String Mz;
}
