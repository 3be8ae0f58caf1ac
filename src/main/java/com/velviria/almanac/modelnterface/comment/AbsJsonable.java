/*
 * Base for beans converted to and from JSON text. It declares the same two methods as IJsonable
 * without implementing it. It gives subclasses parsing that returns null on bad input and putting
 * that swallows exceptions.
 */
package com.velviria.almanac.modelnterface.comment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 可与 JSON 文本互转的数据对象。
 */
public abstract class AbsJsonable<T> implements Serializable {

    public abstract T toBean(String json);

    public abstract String toJson();

    /** 解析 JSON 文本；为空或格式错误时返回 null。 */
    protected JSONObject str2Json(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    protected void optPut(JSONObject json, String key, Object value) {
        try {
            // putOpt does nothing when the key or the value is null.
            json.putOpt(key, value);
        } catch (JSONException e) {
            // putOpt 只在 key 为 null 时抛出
        }
    }
}
