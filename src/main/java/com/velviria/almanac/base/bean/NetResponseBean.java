/*
 * Gson-mapped code and msg of a server reply; a missing code reads as 0.
 */
package com.velviria.almanac.base.bean;

import com.google.gson.annotations.SerializedName;

public class NetResponseBean {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
