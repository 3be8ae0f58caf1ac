/*
 * Carries one plugin update record: convertToModel parses a JSON response string into the eight
 * fields through the full constructor, the getters and setters expose them, and toString prints
 * them all for logging. Instances implement Serializable, so all fields are written by Java
 * serialization.
 */
package com.velviria.linghithost.http;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件在线配置模型
 */
public class OnlinePluginModel implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5407414097283086289L;

    /**
     * The three int fields come from JSON numbers; only isUpdate is required when parsing, and the
     * other two default to 0 when their keys are absent.
     */
    private int isUpdate;
    private int isMyself;
    private int guideType;

    /**
     * Spelled the same way as the JSON key read in convertToModel, so renaming the key there
     * changes which response field fills it.
     */
    private String appVerion;
    private String appTitle; // App 更新标题
    private String appContent; //App 更新文案
    private String appUrl; //App 下载路径
    private String appBundle; //App BundleName



    public OnlinePluginModel() {

    }

    public OnlinePluginModel(int isUpdate, int isMyself, int guideType, String appVerion, String appTitle, String appContent, String appUrl, String appBundle) {
        this.isUpdate = isUpdate;
        this.isMyself = isMyself;
        this.guideType = guideType;
        this.appVerion = appVerion;
        this.appTitle = appTitle;
        this.appContent = appContent;
        this.appUrl = appUrl;
        this.appBundle = appBundle;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getIsMyself() {
        return isMyself;
    }

    public void setIsMyself(int isMyself) {
        this.isMyself = isMyself;
    }

    public int getGuideType() {
        return guideType;
    }

    public void setGuideType(int guideType) {
        this.guideType = guideType;
    }

    public String getAppVerion() {
        return appVerion;
    }

    public void setAppVerion(String appVerion) {
        this.appVerion = appVerion;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppContent() {
        return appContent;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppBundle() {
        return appBundle;
    }

    public void setAppBundle(String appBundle) {
        this.appBundle = appBundle;
    }


    /**
     * Returns null when the text is not a JSON object or lacks a numeric "isUpdate", since getInt
     * throws JSONException; every other key is optional, so optInt yields 0 and optString yields
     * an empty string. Example: {"isUpdate":1} gives isUpdate 1, isMyself 0, guideType 0 and five
     * empty strings, while {} gives null.
     */
    public static OnlinePluginModel convertToModel(String response) {
        try {
            final JSONObject jsonObject = new JSONObject(response);
            int isUpdate = jsonObject.getInt("isUpdate");
            int isMyself = jsonObject.optInt("isMyself");
            int guideType = jsonObject.optInt("guideType");
            String appVerion = jsonObject.optString("appVerion");
            String appTitle = jsonObject.optString("appTitle");
            String appContent = jsonObject.optString("appContent");
            String appUrl = jsonObject.optString("appUrl");
            String appBundle = jsonObject.optString("appBundle");
            return new OnlinePluginModel(isUpdate, isMyself, guideType, appVerion, appTitle, appContent, appUrl, appBundle);
        } catch (JSONException e) {
            // The failure is only logged; callers must treat the null returned below as a parse
            // failure.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return "OnlinePluginModel{" +
                "isUpdate=" + isUpdate +
                ", isMyself=" + isMyself +
                ", guideType=" + guideType +
                ", appVerion='" + appVerion + '\'' +
                ", appTitle='" + appTitle + '\'' +
                ", appContent='" + appContent + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", appBundle='" + appBundle + '\'' +
                '}';
    }
}
