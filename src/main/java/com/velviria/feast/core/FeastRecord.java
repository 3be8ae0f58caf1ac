// Engine class (almanac core): one festival row of the festival_<zone> tables.
package com.velviria.feast.core;

/**
 * HuangLiDatabase.loadFestivalData fills month, day, year, endYear, dayType, type, status,
 * influence and name; FeastCalendar reads code, startYear, endYear, id, level, festivalType,
 * dateType and name. The two name the columns differently, so the loader
 * must also copy the columns into the fields FeastCalendar reads.
 * code is the day of month (solar and lunar rows), week-in-month * 10 + Calendar.DAY_OF_WEEK
 * (week rows, 5 = last week) or the solar-term index 0-23 (term rows).
 */
public class FeastRecord {
    /**
     * All fields are public and unvalidated: the ints read 0 and name reads null until a loader
     * sets them, so a field nobody copied looks the same as a real zero.
     */
    public int month;
    public int day;
    public int year;
    public int endYear;
    public int dayType;
    public int type;
    public int status;
    public int influence;
    public String name;

    public int code;
    public int startYear;
    public int id;
    public int level;
    public int festivalType;
    public int dateType;

    @Override
    public String toString() {
        // Logs only the fields FeastCalendar reads, plus endYear, which both sides share; month,
        // day, year, dayType, type, status and influence are left out.
        return "FeastRecord{id=" + id + ", name=" + name + ", code=" + code + ", level=" + level
                + ", festivalType=" + festivalType + ", dateType=" + dateType + ", years=" + startYear + "-" + endYear + "}";
    }
}
