// Engine class (almanac core): one row of the huangli_cn / huangli_tr table (HuangLiDatabase.loadHuangLiData).
package com.velviria.alg.huangli.core;

/**
 * month: two-digit month number (01 = yin month from Lichun ... 12 = chou month) followed by the
 * day's gan-zhi, e.g. "01甲子" (a 0-59 cyclical number such as "0100" is also accepted).
 * yi, ji: '#'-separated activities. jishenYiqiRixiongsha: lucky gods, then '|', then evil
 * spirits, each list '#'-separated. The other columns are kept as read.
 */
public class HuangLiRecord {
    /**
     * The fields are public and set directly, with no checks in this class, so any column may be
     * null when it is read.
     */
    public String month;
    public String yi;
    public String ji;
    public String taishenShifang;
    public String jishenYiqiRixiongsha;
    public String shichen;
    public String chongsha;

    @Override
    public String toString() {
        // Only month, yi and ji are printed; the other four columns are left out of the text.
        return "HuangLiRecord{" + month + ", yi=" + yi + ", ji=" + ji + "}";
    }
}
