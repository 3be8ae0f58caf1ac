/*
 * Carries one day's almanac result for display. It extends HuangLi, taking the core date values
 * from the HuangLi passed to the constructor, and adds public fields with formatted text for the
 * solar and lunar dates, the cyclical year, month, day and time, hour entries, a position, an
 * image id and a festival list. The fields have no setters or checks, so code that builds an
 * instance assigns them after construction. AlmanacDataListener callbacks pass instances of this
 * type. toString joins a date header, HuangLi's own toString and a dump of every added field.
 */
package com.velviria.almanac.modelnterface.module.almanac.data;

import android.text.SpannableString;

import com.velviria.alg.huangli.core.HuangLi;
import com.velviria.feast.core.Feast;

import java.util.List;

public class AlmanacData extends HuangLi {
    public String solarStr;
    public String monthStrEn;
    public String weekCNStr;
    public String weekENStr;

    public String lunarStr;
    public String lunarDayStr;
    public String lunarMonthStr;
    public String lunarYearStr;

    public String cyclicalYearStr;
    public String cyclicalMonthStr;
    public String cyclicalDayStr;
    public String cyclicalTimeStr;

    public String animalzcStr;
    public String animalfwStr;
    public String animalnsStr;
    public String animalcsnsStr;
    public String pzGanLabel;
    public String pzGanDesc;
    public String pzZhiLabel;
    public String pzZhiDesc;
    public String pzJianchuLabel;
    public String pzJianchuDesc;

    public String lunarDateStr;
    public boolean isLunarDay;
    public String nayinwuxingStr;
    public String xingXiuStr;
    public String xingXiuFullStr;
    public String jianChuStr;
    public String jieQiStr;
    public String jieQiTimeStr;

    public String fujiuStr;
    public String tianGanWuXingStr;
    public String diZhiWuXingStr;
    public String xingshenStr;
    public String huangdaoStr;
    public String xishenfwStr;
    public String guishenfwStr;
    public String yinguishenfwStr;
    public String caishenfwStr;
    public String shengmenfwStr;
    public String richu;

    public String riluo;
    public String zhongtian;
    public String yueluo;
    public String yuechu;
    public String yuezhong;
    public String tianliang;
    public String tianhei;

    public String sunTime;
    public String dayTime;
    /**
     * These three are SpannableString, so they can carry styling spans, unlike the same-named
     * plain String fields below. toString prints them through SpannableString.toString, which
     * gives the text without its spans.
     */
    public SpannableString shichenGanStr;//干
    public SpannableString shichenZhiStr;//支
    public SpannableString shichenjixiongStr;//吉凶
    public String shichenGan;//干
    public String shichenZhi;//支
    public String shichenjixiong;//吉凶

    public String solarShichen;//时辰

    public int position;
    /**
     * Starts at -1 rather than Java's default 0, so an instance whose id was never assigned
     * reports -1.
     */
    public int caiTuId = -1;// 彩图ID
    /**
     * Null until assigned. toString then prints festivalList=null, and any caller that iterates
     * the list must check for null first.
     */
    public List<Feast> festivalList;

    /**
     * Passes hl to HuangLi's constructor that takes a HuangLi. Every field declared here starts at
     * its Java default (null, false or 0), except caiTuId, which starts at -1.
     */
    public AlmanacData(HuangLi hl) {
        super(hl);
    }

    @Override
    public String toString() {
        // Builds three parts in order: a header from String.format, HuangLi's toString, then a
        // newline and the field dump. The %d placeholders need the inherited solarYear,
        // solarMonth, solarDay, lunarYear, lunarMonth and lunarDay to be integer types, or
        // String.format throws IllegalFormatConversionException. Only solarMonth gets +1. For
        // example, solarYear 2024, solarMonth 0 and solarDay 5 with lunar 2023/11/24 print
        // [AlmanacData][公元2024/1/5, 农历2023/11/24], and lunarMonth prints as stored. Unset String
        // fields print as 'null'.
        return String.format("[AlmanacData][公元%d/%d/%d, 农历%d/%d/%d]\n",
                this.solarYear, this.solarMonth + 1, this.solarDay,
                this.lunarYear, this.lunarMonth, this.lunarDay)
                + super.toString()
                + "\n" +
                "AlmanacData{" +
                "solarStr='" + solarStr + '\'' +
                ", monthStrEn='" + monthStrEn + '\'' +
                ", weekCNStr='" + weekCNStr + '\'' +
                ", weekENStr='" + weekENStr + '\'' +
                ", lunarStr='" + lunarStr + '\'' +
                ", lunarDayStr='" + lunarDayStr + '\'' +
                ", lunarMonthStr='" + lunarMonthStr + '\'' +
                ", lunarYearStr='" + lunarYearStr + '\'' +
                ", cyclicalYearStr='" + cyclicalYearStr + '\'' +
                ", cyclicalMonthStr='" + cyclicalMonthStr + '\'' +
                ", cyclicalDayStr='" + cyclicalDayStr + '\'' +
                ", cyclicalTimeStr='" + cyclicalTimeStr + '\'' +
                ", animalzcStr='" + animalzcStr + '\'' +
                ", animalfwStr='" + animalfwStr + '\'' +
                ", animalnsStr='" + animalnsStr + '\'' +
                ", animalcsnsStr='" + animalcsnsStr + '\'' +
                ", pzGanLabel='" + pzGanLabel + '\'' +
                ", pzGanDesc='" + pzGanDesc + '\'' +
                ", pzZhiLabel='" + pzZhiLabel + '\'' +
                ", pzZhiDesc='" + pzZhiDesc + '\'' +
                ", pzJianchuLabel='" + pzJianchuLabel + '\'' +
                ", pzJianchuDesc='" + pzJianchuDesc + '\'' +
                ", lunarDateStr='" + lunarDateStr + '\'' +
                ", isLunarDay=" + isLunarDay +
                ", nayinwuxingStr='" + nayinwuxingStr + '\'' +
                ", xingXiuStr='" + xingXiuStr + '\'' +
                ", xingXiuFullStr='" + xingXiuFullStr + '\'' +
                ", jianChuStr='" + jianChuStr + '\'' +
                ", jieQiStr='" + jieQiStr + '\'' +
                ", jieQiTimeStr='" + jieQiTimeStr + '\'' +
                ", fujiuStr='" + fujiuStr + '\'' +
                ", tianGanWuXingStr='" + tianGanWuXingStr + '\'' +
                ", diZhiWuXingStr='" + diZhiWuXingStr + '\'' +
                ", xingshenStr='" + xingshenStr + '\'' +
                ", huangdaoStr='" + huangdaoStr + '\'' +
                ", xishenfwStr='" + xishenfwStr + '\'' +
                ", guishenfwStr='" + guishenfwStr + '\'' +
                ", yinguishenfwStr='" + yinguishenfwStr + '\'' +
                ", caishenfwStr='" + caishenfwStr + '\'' +
                ", shengmenfwStr='" + shengmenfwStr + '\'' +
                ", richu='" + richu + '\'' +
                ", riluo='" + riluo + '\'' +
                ", zhongtian='" + zhongtian + '\'' +
                ", yueluo='" + yueluo + '\'' +
                ", yuechu='" + yuechu + '\'' +
                ", yuezhong='" + yuezhong + '\'' +
                ", tianliang='" + tianliang + '\'' +
                ", tianhei='" + tianhei + '\'' +
                ", sunTime='" + sunTime + '\'' +
                ", dayTime='" + dayTime + '\'' +
                ", shichenGanStr=" + shichenGanStr +
                ", shichenZhiStr=" + shichenZhiStr +
                ", shichenjixiongStr=" + shichenjixiongStr +
                ", shichenGan='" + shichenGan + '\'' +
                ", shichenZhi='" + shichenZhi + '\'' +
                ", shichenjixiong='" + shichenjixiong + '\'' +
                ", solarShichen='" + solarShichen + '\'' +
                ", position=" + position +
                ", caiTuId=" + caiTuId +
                ", festivalList=" + festivalList +
                '}';
    }
}
