/*
 * Parses a JSON response envelope: toBean fills status and message on this object, hands the
 * "body" string to the subclass's parseJson and returns that result. toJson returns null.
 */
package com.velviria.almanac.modelnterface.module.http;

import com.velviria.almanac.modelnterface.comment.IJsonable;

import org.json.JSONObject;

/**
 * 接口返回的基本信息
 */
public abstract class BaseRestData<BODY> implements IJsonable<BODY>, IRestData {

    /**
     * 返回的状态
     */
    public int status;

    /**
     * 返回的message
     */
    public String message;

    /**
     * 具体的body内容
     */
    public BODY body;

    @Override
    public String toString() {
        return "BaseRestData{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", body=" + body +
                '}';
    }

    @Override
    public BODY toBean(String value) {
        BODY body = null;
        try {
            JSONObject json = new JSONObject(value);
            status = json.optInt("status");
            message = json.optString("message");
            // A missing "body" reaches parseJson as an empty string, not null.
            body = parseJson(json.optString("body"));
        } catch (Exception e) {
            // On any parse failure the stack trace is printed and toBean returns null, with status
            // and message possibly set already.
            e.printStackTrace();
        }
        return body;
    }

    /**
     * 从 body 对象字符串中转为具体的对象
     *
     * @param bodyJson
     * @return
     */
    protected abstract BODY parseJson(String bodyJson);

    @Override
    public String toJson() {
        return null;
    }
}
