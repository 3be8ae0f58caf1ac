/*
 * A mutable ILocation value that holds coordinates, address parts, a country code and a city id.
 * It can be built from a Baidu fix or from separate values, such as those read back from the
 * cache. toJson writes the keys that BaiduLocationClient.getLocation reads back, so any key added
 * or renamed here must be changed there too.
 */
package com.velviria.almanac.weather.lbs.bd;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.velviria.almanac.modelnterface.module.weather.bean.ILocation;
import com.velviria.almanac.util.analytics.JsonUtils;

import org.json.JSONObject;

/**
 * 百度定位信息
 */
public class MmcBDLocation implements ILocation {
	private double mLatitude;
	private double mLongitude;
	private String mCode;
	private String mProvince;
	private String mCity;
	private String mStreet;
	private String mCityId;

	/**
	 * Used when reading back the cache. Note that the parameter order is latitude first, then
	 * longitude, with the country code next to last and the city id last.
	 */
	public MmcBDLocation (double mLatitude, double mLongitude, String mProvince, String mCity, String mStreet, String mCode, String mCityId) {
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
		this.mProvince = mProvince;
		this.mCity = mCity;
		this.mStreet = mStreet;
		this.mCode = mCode;
		this.mCityId = mCityId;
	}

	/**
	 * The country code and city id stay null until setCode and setCityId are called.
	 */
	public MmcBDLocation (BDLocation location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		mProvince = location.getProvince();
		mCity = location.getCity();
		mStreet = location.getStreet();
	}

	@Override
	public String getCityId() {
		return mCityId;
	}

	@Override
	public String getCode() {
		return mCode;
	}

	@Override
	public double getLatitude() {
		return mLatitude;
	}

	@Override
	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String mProvince) {
		this.mProvince = mProvince;
	}

	@Override
	public String getCity() {
		return mCity;
	}

	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	@Override
	public String getAutoCity() {
		// Returns the most specific non-empty name. For example, an empty street with city
		// "Hangzhou" returns "Hangzhou". If the street and city are both empty, the province is
		// returned even when it is empty or null.
		if ( !TextUtils.isEmpty(getStreet()) )
			return getStreet();
		else if ( !TextUtils.isEmpty(getCity()) )
			return getCity();
		else
			return getProvince();
	}

	@Override
	public String getStreet() {
		return mStreet;
	}

	public void setCode(String mCode) {
		this.mCode = mCode;
	}

	public void setCityId(String mCityId) {
		this.mCityId = mCityId;
	}

	@Override
	public JSONObject toJson() {
		// Null string fields are passed to JsonUtils as they are. When read back, a missing key
		// becomes "" in getLocation.
		JSONObject json = new JSONObject();
		JsonUtils.putValue(json, "latitude", mLatitude);
		JsonUtils.putValue(json, "longitude", mLongitude);
		JsonUtils.putValue(json, "province", mProvince);
		JsonUtils.putValue(json, "city", mCity);
		JsonUtils.putValue(json, "street", mStreet);
		JsonUtils.putValue(json, "country_code", mCode);
		JsonUtils.putValue(json, "city_id", mCityId);
		return json;
	}

	@Override
	public boolean isValid() {
		//市为空认为是无效的位置信息
		return !TextUtils.isEmpty(mCity);
	}

	@Override
	public String toString() {
		// The city id is not included.
		return "MmcBDLocation{"
				+ "mLatitude=" + mLatitude
				+ ", mLongitude=" + mLongitude
				+ ", mCode='" + mCode + '\''
				+ ", mProvince='" + mProvince + '\''
				+ ", mCity='" + mCity + '\''
				+ ", mStreet='" + mStreet + '\''
				+ '}';
	}
}
