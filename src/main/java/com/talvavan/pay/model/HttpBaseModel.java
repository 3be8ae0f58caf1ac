/*
 * Base of the server response models, holding the return code, error message and tip text that
 * Gson fills from the "code", "msg" and "tips" keys; being Serializable, it can travel in intents
 * and bundles.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HttpBaseModel implements Serializable {
    private static final long serialVersionUID = -8591987583696258173L;

    @SerializedName("code")
    @Expose
    private String code; // 返回码
    @SerializedName("msg")
    @Expose
    private String msg; // 错误信息
    @SerializedName("tips")
    @Expose
    private String tips; // 提示信息

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String toString() {
        // Prints each field on its own line with its value quoted.
        StringBuffer sb = new StringBuffer();
        sb.append("HttpBaseModel{").append("\n");
        sb.append("code='").append(code).append('\'').append("\n");
        sb.append("msg='").append(msg).append('\'').append("\n");
        sb.append("tips='").append(tips).append('\'').append("\n");
        sb.append('}');

        return sb.toString();
    }
}
