/*
 * Holds the reminder list and converts it to and from a JSON object shaped like
 * {"list":[{"time","id","l_time","r_type"}, ...]}, which RemindCache stores as a string. toJson
 * and toBean use the same keys, and the repeat type goes out as its enum ordinal and comes back
 * through valueOf, with 0 when the key is absent.
 */
package com.velviria.almanac.modelnterface.module.comment.remind;

import android.text.TextUtils;

import com.velviria.almanac.modelnterface.comment.IJsonable;
import com.velviria.almanac.modelnterface.constant.CommonData;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提醒对象装箱
 * 1.提醒的具体列表
 *
 */
public class RemindWrapper implements IJsonable<RemindWrapper>, CommonData {
    /**
     * 提醒的列表
     */
    public List<RemindBean> list = new ArrayList<>();

    /**
     * 是否为有效的提醒对象
     * <p>
     * true = 非空
     * false = 提醒列表为空
     * </p>
     */
    public boolean isValid() {
        return list != null && list.size() != 0;
    }

    @Override
    public String toString() {
        return "RemindWrapper{" +
                "list=" + list +
                '}';
    }

    @Override
    public RemindWrapper toBean(String value) {
        // Empty or null input leaves the list untouched; otherwise parsed entries are appended to
        // whatever the list already holds rather than replacing it.
        if (!TextUtils.isEmpty(value)) {
            JSONObject json = JsonUtil.toJsonObject(value);
            JSONArray array = json.optJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject arrayJson = array.optJSONObject(i);
                RemindBean bean = new RemindBean();
                bean.time = arrayJson.optLong("time", 0);
                bean.id = arrayJson.optString("id");
                bean.lastRemindTime = arrayJson.optLong("l_time");
                // A missing "r_type" falls back to 0, the ordinal that toJson writes for the
                // enum's first constant.
                bean.repeatType = YueLiEnum.RepeatType.valueOf(arrayJson.optInt("r_type", 0));
                list.add(bean);
            }


        }
        return this;
    }

    @Override
    public String toJson() {
        // An empty list returns "" instead of {"list":[]}, so storing an empty wrapper reads back
        // as an empty wrapper.
        if (list.size() != 0) {
            JSONArray array = new JSONArray();
            for (RemindBean bean : list) {
                JSONObject arrayJson = new JSONObject();
                JsonUtil.put(arrayJson, "time", bean.time);
                JsonUtil.put(arrayJson, "id", bean.id);
                JsonUtil.put(arrayJson, "l_time", bean.lastRemindTime);
                JsonUtil.put(arrayJson, "r_type", bean.repeatType.ordinal());
                array.put(arrayJson);
            }

            JSONObject json = new JSONObject();
            JsonUtil.put(json, "list", array);
            return json.toString();
        }
        return "";
    }

}
