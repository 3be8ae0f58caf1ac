// Engine class (almanac core): one cell of the month grid built by AlmanacHelper.buildMonthGrid.
package com.velviria.almanac.base.algorithmic.modul;

/**
 * solarMonth is 0-based like Calendar.MONTH. buildMonthGrid fills the date, cyclicalDayStr,
 * lunarDayStr and the holiday/week flags; ganZhi, hasHolidayInfo and isWorkday are left for the
 * month view to set.
 */
public class AlgorithmModule {
    public int solarYear;
    /**
     * 0-based: March is stored as 2, so it can go into Calendar.MONTH without adjustment.
     */
    public int solarMonth;
    public int solarDay;
    public String cyclicalDayStr;
    public String lunarDayStr;
    /**
     * Null until the month view sets it.
     */
    public String ganZhi;
    public boolean isToday;
    public boolean isMonthStart;
    public boolean isWeekEnd;
    public boolean isHoliday;
    public boolean isPublicHoliday;
    public boolean isTiaoXiu;
    /**
     * Both stay false, the Java default, until the month view sets them.
     */
    public boolean hasHolidayInfo;
    public boolean isWorkday;
}
