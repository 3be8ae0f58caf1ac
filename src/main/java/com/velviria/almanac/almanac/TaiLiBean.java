/*
 * Holds the ten display fields of a day card as plain getter and setter pairs. No setter validates
 * or converts its argument.
 */
package com.velviria.almanac.almanac;

import java.io.Serializable;

/**
 * Serializable data for one day card, filled in TaiLiActivity.loadDayCards. Unset fields keep their
 * defaults: null, 0 or false.
 */
public class TaiLiBean implements Serializable {

    private String weekStr;
    /**
     * lunarDateStr with its first three characters removed.
     */
    private String nongLiMonthDayStr;
    /**
     * One more than AlmanacData.solarMonth, as stored by loadDayCards.
     */
    private int solarMonth;
    private int solatDay;
    /**
     * 农历月繁体
     */
    private String solarMonthFanti;
    /**
     * Text formatted with the alc_taili_ganzhi string resource from the cyclical month and day
     * strings.
     */
    private String lunarDate;
    private String yiStr;
    private String jiStr;
    /**
     * Drawable resource id of the solar-term image, or 0 when none was found.
     */
    private int jieQiImgId;
    private boolean isJieQiToday;

    public String getWeekStr() {
        return weekStr;
    }

    public void setWeekStr(String weekStr) {
        this.weekStr = weekStr;
    }

    public String getNongLiMonthDayStr() {
        return nongLiMonthDayStr;
    }

    public void setNongLiMonthDayStr(String nongLiMonthDayStr) {
        this.nongLiMonthDayStr = nongLiMonthDayStr;
    }

    public int getSolarMonth() {
        return solarMonth;
    }

    public void setSolarMonth(int solarMonth) {
        this.solarMonth = solarMonth;
    }

    public int getSolatDay() {
        return solatDay;
    }

    public void setSolatDay(int solatDay) {
        this.solatDay = solatDay;
    }

    public String getSolarMonthFanti() {
        return solarMonthFanti;
    }

    public void setSolarMonthFanti(String solarMonthFanti) {
        this.solarMonthFanti = solarMonthFanti;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public String getYiStr() {
        return yiStr;
    }

    public void setYiStr(String yiStr) {
        this.yiStr = yiStr;
    }

    public String getJiStr() {
        return jiStr;
    }

    public void setJiStr(String jiStr) {
        this.jiStr = jiStr;
    }

    public int getJieQiImgId() {
        return jieQiImgId;
    }

    public void setJieQiImgId(int jieQiImgId) {
        this.jieQiImgId = jieQiImgId;
    }

    public boolean isJieQiToday() {
        return isJieQiToday;
    }

    public void setJieQiToday(boolean jieQiToday) {
        isJieQiToday = jieQiToday;
    }
}
