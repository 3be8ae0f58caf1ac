/*
 * Describes a city: country, province, city, district, coordinates kept as strings, an ISO code,
 * and a cityId string that serves as its identity. It can be filled from an ILocation or from JSON
 * through toBean, and it is written back by toJson under the same seven keys. equals and hashCode
 * look only at cityId, so instances can act as set or map keys per city.
 */
package com.velviria.almanac.modelnterface.module.weather.bean;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import org.json.JSONObject;

public class CityInfo extends AbsJsonable<CityInfo> {

    /** 国家 */
    public String country;

    /** 自定义ID */
    @Deprecated public int id;

    /** 自定义City ID */
    public String cityId;

    /** 省 */
    public String province;

    /** 市 */
    public String city;

	/** 县 */
	public String district;

	/** 具体路径 */
	public String path;

	/** 经纬度 */
	public String lon;	//经度
	public String lat; 	//纬度

    /** ISO CODE代码 */
    public String code;

    /**
     * A city counts as valid once cityId is non-empty, so both null and "" fail.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(cityId);
    }

    public String getCode(){
        return code;
    }

	public String getDistrict(){
		return district;
	}

	public String getCity(){
		return city;
	}

	public String getProvince(){
		return province;
	}

    public void setCityId(String cityId){
        this.cityId = cityId;
    }

	public String getCityId(){
		return cityId;
	}

    public String getCountry(){
        return country;
    }

	public CityInfo(){
	}

    /**
     * 从定位信息构造城市对象
     */
    public CityInfo(ILocation location){
        // Country is not set here, and district takes the location's street value. Latitude and
        // longitude become text through String.valueOf.
        cityId = location.getCityId();
        province = location.getProvince();
        city = location.getCity();
        district = location.getStreet();
        lat = String.valueOf(location.getLatitude());
        lon = String.valueOf(location.getLongitude());
        code = location.getCode();
    }

    @Override
    public CityInfo toBean(String json) {
        JSONObject jsonObj = str2Json(json);

        // optString returns "" for absent keys, so missing fields become empty strings rather than
        // null. toBean does not read district, path or id, and toJson does not write them, so they
        // do not survive a toJson/toBean round trip.
        cityId = jsonObj.optString("city_id");
        code = jsonObj.optString("country_code");
        lon = jsonObj.optString("longitude");
        lat = jsonObj.optString("latitude");
        country = jsonObj.optString("country");
        province = jsonObj.optString("province");
        city = jsonObj.optString("city");

        return this;
    }

    /**
     * cityId相同的CityInfo视为相等
     * @param otherCity CityInfo
     * @return boolean
     */
    @Override
	public boolean equals(Object otherCity) {
		if (super.equals(otherCity)) {
			return true;
		}

        boolean eq = false;
        // super.equals only covers the same instance; past that, the cityId decides the
        // result.
        if(otherCity instanceof CityInfo){
            CityInfo city = (CityInfo)otherCity;
            // TextUtils.equals treats two nulls as equal, so two cities that both lack a cityId
            // compare equal. When both have cityId "101" they are equal whatever their names.
            eq = TextUtils.equals(cityId, city.cityId);
        }

        return eq;
    }

    @Override
    public int hashCode() {
        // Kept in line with equals: equal cityIds give equal hashes, and a null cityId hashes to
        // 0.
        return cityId != null ? cityId.hashCode() : 0;
    }

    @Override
    public String toJson() {
	    JSONObject jsonObj = new JSONObject();
        optPut(jsonObj, "city_id", cityId);
        optPut(jsonObj, "country_code", code);
        optPut(jsonObj, "longitude", lon);
        optPut(jsonObj, "latitude", lat);
        optPut(jsonObj, "country", country);
        optPut(jsonObj, "province", province);
        optPut(jsonObj, "city", city);
	    return jsonObj.toString();
    }

    @Override
    public String toString() {
        return "CityInfo{" +
                "id='" + cityId + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", code='" + code + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                '}';
    }
}
