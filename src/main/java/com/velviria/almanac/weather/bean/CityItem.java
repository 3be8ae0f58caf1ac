/*
 * Serializable holder that pairs a saved city with its current weather, plus flags for forced
 * refresh, edit mode and default city. It only holds state and has no logic.
 */
package com.velviria.almanac.weather.bean;

import com.velviria.almanac.modelnterface.module.weather.bean.CityInfo;
import com.velviria.almanac.modelnterface.module.weather.bean.WeatherNow;

import java.io.Serializable;

/**
 * <p/>
 * 城市天气信息
 */
public class CityItem implements Serializable {

	private CityInfo cityInfo;// 城市信息
	/**
	 * Read and written only through getDaliy and setDaliy. Java serialization of a CityItem
	 * succeeds only if CityInfo and WeatherNow are Serializable too.
	 */
	private WeatherNow hourly; // 小时信息

	private boolean isForce = false;// 强制更新
	private boolean isEdit = false;
	private boolean isDefualt = false;

	public CityInfo getCityInfo() {
		return cityInfo;
	}

	public void setCityInfo(CityInfo cityInfo) {
		this.cityInfo = cityInfo;
	}

	public WeatherNow getDaliy() {
		return hourly;
	}

	public void setDaliy(WeatherNow daliy) {
		this.hourly = daliy;
	}

	public boolean isForce() {
		return isForce;
	}

	public void setIsForce(boolean isForce) {
		this.isForce = isForce;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setIsEdit(boolean b) {
		this.isEdit = b;
	}

	public boolean isDefualt() {
		return isDefualt;
	}

	public void setIsDefualt(boolean b) {
		isDefualt = b;
	}
}
