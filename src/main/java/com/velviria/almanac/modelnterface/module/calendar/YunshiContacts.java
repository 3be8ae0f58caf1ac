/*
 * Converts a contact record (name, city, sex flag, birth time and lunar flag) to and from a JSON
 * string through the AbsJsonable contract. toBean fills this same instance in place and returns
 * it, or returns null on empty or malformed input. toJson writes all five keys, but only when name
 * is non-empty.
 */
package com.velviria.almanac.modelnterface.module.calendar;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;

import com.velviria.almanac.util.analytics.JsonUtils;

import org.json.JSONObject;

/**
 * 运势联系人的json解析
 */

public class YunshiContacts extends AbsJsonable<YunshiContacts> {

    public String name;

    public String city;

    public boolean sex;

    public long birth;

    public boolean islunar;

    @Override
    public YunshiContacts toBean(String json) {
        // Any missing or mistyped key makes the JSONObject getter throw, and the catch returns
        // null. Fields read before that key stay overwritten, so JSON without islunar still
        // changes name, city, sex and birth.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = str2Json(json);
                this.name = jsonObject.getString("name");
                this.city = jsonObject.getString("city");
                this.sex = jsonObject.getBoolean("sex");
                this.birth = jsonObject.getLong("birth");
                this.islunar = jsonObject.getBoolean("islunar");
                return this;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String toJson() {
        // A null or empty name yields null even when the other fields are set, so toBean(toJson())
        // round-trips only contacts that have a name.
        if (!TextUtils.isEmpty(name)) {
            JSONObject jsonObject = new JSONObject();
            JsonUtils.put(jsonObject, "name", name);
            JsonUtils.put(jsonObject, "city", city);
            JsonUtils.put(jsonObject, "sex", Boolean.valueOf(sex));
            JsonUtils.put(jsonObject, "birth", Long.valueOf(birth));
            JsonUtils.put(jsonObject, "islunar", Boolean.valueOf(islunar));
            return jsonObject.toString();
        }
        return null;
    }

    @Override
    public String toString() {
        return "YunshiContacts{" +
                "name='" + name + '\'' +
                ", city='" + city + '\'' +
                ", sex=" + sex +
                ", birth=" + birth +
                ", islunar=" + islunar +
                '}';
    }
}
