package com.velviria.almanac.base.algorithmic.bazi;

import java.io.Serializable;

public class BaziData implements Serializable {

	private static final long serialVersionUID = -3035943731535129883L;
	private String[] mZhishens; // 地支藏干的十神
	private String[] mZanggans; // 地支藏干
	private String[] mQianzaoKunzaos; // 乾造八字<--->坤造八字

	private String mXiyongShen; // 喜用神
	private String[] mDishis; // 十二长生的地势
	private String[] mNayins; // 纳音
	private String[] mShishens; // 天干的十神
	private String mRizhuWangruo; // 日主的旺弱
	private String mWangxiangxiuqiusi; // 天干与地支的旺相休囚死
	private String mRikong; // 日空
	private String mNiankong; // 年空
	private String mMinggong; // 命宫
	private String mTaiyuan; // 胎元
	// 五行旺弱
	private String mWoodProgressStr; // 木
	private int mWoodProgress; // 木的百分比
	private String mFireProgressStr; // 火
	private int mFireProgress; // 火的百分比
	private String mEarthProgressStr; // 土
	private int mEarthProgress; // 土的百分比
	private String mGoldProgressStr; // 金
	private int mGoldProgress; // 金的百分比
	private String mWaterProgressStr;// 水
	private int mWaterProgress; // 水的百分比
}
