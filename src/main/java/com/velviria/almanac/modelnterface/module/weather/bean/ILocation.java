// Rebuilt from its callers: a located position (MmcBDLocation implements it; it travels as a Serializable intent extra).
package com.velviria.almanac.modelnterface.module.weather.bean;

import org.json.JSONObject;

import java.io.Serializable;

public interface ILocation extends Serializable {

    String getCityId();

    /** ISO country code. */
    String getCode();

    double getLatitude();

    double getLongitude();

    String getProvince();

    String getCity();

    /** The most precise non-empty name: street, else city, else province. */
    String getAutoCity();

    String getStreet();

    /** Keys city_id, country_code, latitude, longitude, province, city, street. */
    JSONObject toJson();

    boolean isValid();
}
