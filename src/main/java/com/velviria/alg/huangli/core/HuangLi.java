/*
 * Plain serializable value object holding one day's almanac data: solar and lunar dates, cyclical
 * indexes, week and holiday flags, and many integer codes and text strings. It has only public
 * fields and no logic that computes them, so the code that creates an instance sets each field
 * itself. The copy constructor gives a second holder for the same day, and toString dumps every
 * field for logging.
 */
package com.velviria.alg.huangli.core;

import com.velviria.alg.lunar.Lunar;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serialization writes every non-transient field, so whatever is stored in lunar and in the
 * Object-typed fields must itself be serializable or writing the object fails at runtime.
 */
public class HuangLi implements Serializable {
	/**
	 * Calendar is mutable and the copy constructor shares this reference, so changing it through
	 * one HuangLi changes it for every copy.
	 */
	public Calendar solar;
	public int solarYear;
	public int solarMonth;
	public int solarDay;

	public Lunar lunar;
	public int lunarYear;
	public int lunarMonth;
	public int lunarDay;
	public int lunarTime;

	public int cyclicalYear;
	public int cyclicalMonth;
	public int cyclicalDay;
	public int cyclicalTime;

	public boolean isLeapMonth;

	public int maxLunarDays;

	public int week;
	public int weekOfMonth;
	public boolean isLastWeek;
	public boolean isWeekEnd;
	public boolean isHoliday;
	public boolean isPublicHoliday;
	public boolean isTiaoXiu;

	public int wuxing;
	public int xingxiu;
	public int jianchu;
	public int animal;
	public int xingshen;

	/**
	 * These fields start at -1 while the other int fields default to 0, so a value that was never
	 * assigned can be told apart from a real value of 0; the same holds for wuhou, luHu, luJin,
	 * liuyao and jinfujing below.
	 */
	public int jie = -1;
	public int qi = -1;
	public int jieqi = -1;
	public Calendar qiInMonth;
	public Calendar jieInMonth;

	public String taishen; //描述形式
	public String jishen; //描述形式
	public String xiongshen; //描述形式

	/**
	 * All eight Object fields stay null until a caller sets them, and their runtime type is
	 * whatever the caller stores.
	 */
	public Object yidata = null;
	public Object yiLitedata = null;
	public Object yidaLitetaExt = null;
	public Object jiLitedata = null;
	public Object jiLitedataExt = null;
	public Object jidata = null;
	public Object yidataExt = null;
	public Object jidataExt = null;

	//方位相关
	public int xishenfw;//喜神
	public int guishenfw;//贵神
	public int yinguishenfw;//阴贵神
	public int caishenfw;//财神
	public int shengmenfw;//生门
	/**
	 * Null until assigned; toString passes it to Arrays.toString, which prints "null" for a null
	 * array instead of throwing.
	 */
	public int[][] feixing = null;//飞星

	public String fujiu;
	public String fujiu2;

	public int[] shichenxiongji = null;
	public int[] luckyzodiac = null; //幸运生肖

	public String wuhouStr;
	public int wuhou = -1;

	public int animalns;
	public int animalfw;
	public int animalzc;

	public boolean isFenghuang;
	public boolean isQilin;
	public boolean isTanbing;
    public int luHu = -1;
	public int luJin = -1;
	public int liuyao = -1;/**<六曜>*/
    public int jinfujing = -1;

	public HuangLi() {
	}

	/**
	 * Field-by-field copy of every field: primitives are duplicated, but the Calendars, the Lunar
	 * object, the arrays and the Object fields are shared with the source, so mutating them
	 * affects both instances. A null argument throws NullPointerException at the first field read.
	 */
	public HuangLi(HuangLi huangli_) {
		solar = huangli_.solar;
		solarYear = huangli_.solarYear;
		solarMonth = huangli_.solarMonth;
		solarDay = huangli_.solarDay;

		lunar = huangli_.lunar;
		lunarYear = huangli_.lunarYear;
		lunarMonth = huangli_.lunarMonth;
		lunarDay = huangli_.lunarDay;
		lunarTime = huangli_.lunarTime;

		cyclicalYear = huangli_.cyclicalYear;
		cyclicalMonth = huangli_.cyclicalMonth;
		cyclicalDay = huangli_.cyclicalDay;
		cyclicalTime = huangli_.cyclicalTime;

		isLeapMonth = huangli_.isLeapMonth;
		maxLunarDays = huangli_.maxLunarDays;
		week = huangli_.week;
		weekOfMonth = huangli_.weekOfMonth;
		isLastWeek = huangli_.isLastWeek;
		isWeekEnd = huangli_.isWeekEnd;
		isHoliday = huangli_.isHoliday;
		isPublicHoliday = huangli_.isPublicHoliday;
		isTiaoXiu = huangli_.isTiaoXiu;

		wuxing = huangli_.wuxing;
		xingxiu = huangli_.xingxiu;
		jianchu = huangli_.jianchu;
		animal = huangli_.animal;
		xingshen = huangli_.xingshen;

		this.jie = huangli_.jie;
		this.qi = huangli_.qi;
		this.jieqi = huangli_.jieqi;

		this.qiInMonth = huangli_.qiInMonth;
		this.jieInMonth = huangli_.jieInMonth;

		this.taishen = huangli_.taishen;
		this.jishen = huangli_.jishen;
		this.xiongshen = huangli_.xiongshen;

		//data 为引用
		this.yidata = huangli_.yidata;
		this.yiLitedata = huangli_.yiLitedata;
		this.yidataExt = huangli_.yidataExt;
		this.yidaLitetaExt = huangli_.yidaLitetaExt;

		this.jidata = huangli_.jidata;
		this.jiLitedata = huangli_.jiLitedata;
		this.jidataExt = huangli_.jidataExt;
		this.jiLitedataExt = huangli_.jiLitedataExt;

		//方位相关
		this.xishenfw = huangli_.xishenfw;
		this.guishenfw = huangli_.guishenfw;
		this.yinguishenfw = huangli_.yinguishenfw;
		this.caishenfw  = huangli_.caishenfw;
		this.shengmenfw = huangli_.shengmenfw;
		this.feixing = huangli_.feixing;

		this.fujiu = huangli_.fujiu;
		this.fujiu2 = huangli_.fujiu2;

		this.shichenxiongji = huangli_.shichenxiongji;
		this.luckyzodiac  = huangli_.luckyzodiac;

		this.animalns = huangli_.animalns;
		this.animalfw = huangli_.animalfw;
		this.animalzc = huangli_.animalzc;

		this.isFenghuang = huangli_.isFenghuang;
		this.isQilin = huangli_.isQilin;
		this.isTanbing = huangli_.isTanbing;
		this.luHu = huangli_.luHu;
		this.luJin = huangli_.luJin;
		this.liuyao = huangli_.liuyao;
		this.jinfujing = huangli_.jinfujing;
		this.wuhou = huangli_.wuhou;
		this.wuhouStr = huangli_.wuhouStr;

	}

	@Override
	public String toString() {
		// Builds one line with every field in the form name=value, with the three string fields
		// and the two fujiu fields and wuhouStr wrapped in single quotes.
		return "HuangLi{" +
				"solar=" + solar +
				", solarYear=" + solarYear +
				", solarMonth=" + solarMonth +
				", solarDay=" + solarDay +
				", lunar=" + lunar +
				", lunarYear=" + lunarYear +
				", lunarMonth=" + lunarMonth +
				", lunarDay=" + lunarDay +
				", lunarTime=" + lunarTime +
				", cyclicalYear=" + cyclicalYear +
				", cyclicalMonth=" + cyclicalMonth +
				", cyclicalDay=" + cyclicalDay +
				", cyclicalTime=" + cyclicalTime +
				", isLeapMonth=" + isLeapMonth +
				", maxLunarDays=" + maxLunarDays +
				", week=" + week +
				", weekOfMonth=" + weekOfMonth +
				", isLastWeek=" + isLastWeek +
				", isWeekEnd=" + isWeekEnd +
				", isHoliday=" + isHoliday +
				", isPublicHoliday=" + isPublicHoliday +
				", isTiaoXiu=" + isTiaoXiu +
				", wuxing=" + wuxing +
				", xingxiu=" + xingxiu +
				", jianchu=" + jianchu +
				", animal=" + animal +
				", xingshen=" + xingshen +
				", jie=" + jie +
				", jieInMonth=" + jieInMonth +
				", qi=" + qi +
				", qiInMonth=" + qiInMonth +
				", jieqi=" + jieqi +
				", taishen='" + taishen + '\'' +
				", jishen='" + jishen + '\'' +
				", xiongshen='" + xiongshen + '\'' +
				", yiLitedata=" + yiLitedata +
				", yidaLitetaExt=" + yidaLitetaExt +
				", jiLitedata=" + jiLitedata +
				", jiLitedataExt=" + jiLitedataExt +
				", yidata=" + yidata +
				", yidataExt=" + yidataExt +
				", jidata=" + jidata +
				", jidataExt=" + jidataExt +
				", xishenfw=" + xishenfw +
				", guishenfw=" + guishenfw +
				", yinguishenfw=" + yinguishenfw +
				", caishenfw=" + caishenfw +
				", shengmenfw=" + shengmenfw +
				", feixing=" + Arrays.toString(feixing) +
				", fujiu='" + fujiu + '\'' +
				", fujiu2='" + fujiu2 + '\'' +
				", shichenxiongji=" + Arrays.toString(shichenxiongji) +
				", luckyzodiac=" + Arrays.toString(luckyzodiac) +
				", animalns=" + animalns +
				", animalfw=" + animalfw +
				", animalzc=" + animalzc +
				", isFenghuang=" + isFenghuang +
				", isQilin=" + isQilin +
				", isTanbing=" + isTanbing +
				", luJin=" + luJin +
				", luHu=" + luHu +
				", liuyao=" + liuyao +
				", jinfujing=" + jinfujing +
				", wuhou=" + wuhou +
				", wuhouStr='" + wuhouStr + '\'' +
				'}';
	}

	private static String getHuangliString(HuangLi huangli) {
		// solarMonth is stored zero-based like Calendar.MONTH, so one is added before printing;
		// %4d and %2d pad with spaces, so year 2024, month 0, day 5 gives "公历：2024年 1月 5日".
		return String.format(Locale.getDefault(), "公历：%4d年%2d月%2d日", huangli.solarYear, huangli.solarMonth + 1, huangli.solarDay);
	}
}
