/*
 * Holds one card menu entry as it arrives from JSON through Gson: an id, code and title, several
 * timestamp strings kept unparsed, a nested sub-structure, a list of extras, an update time and a
 * user id. The nested menus_sub is a CardTransform.CardSub, which itself holds lists of CardBean,
 * so cards can nest child cards to any depth. The same JSON keys are used by CardTransform, so one
 * payload can be read into either class. @Expose only has an effect when the Gson instance is
 * built to exclude fields without it.
 */
package com.velviria.almanac.base.card.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable as long as it is
     * unchanged; changing it makes earlier serialized data fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -43473300216387538L;

    /**
     * An int field, so the JSON value must be numeric, and Gson leaves it at 0 when the key is
     * absent.
     */
    @Expose
    @SerializedName("menus_id")
    private int menus_id;
    @Expose
    @SerializedName("menus_code")
    private String menus_code;
    @Expose
    @SerializedName("menus_title")
    private String menus_title;
    /**
     * Timestamps stay as raw strings; nothing in this class parses or validates their format.
     */
    @Expose
    @SerializedName("menus_created_at")
    private String menus_created_at;
    @Expose
    @SerializedName("menus_deleted_at")
    private String menus_deleted_at;
    /**
     * Points back into CardTransform, whose CardSub holds selected and unselected CardBean lists,
     * making the structure recursive.
     */
    @Expose
    @SerializedName("menus_sub")
    private CardTransform.CardSub menus_sub;
    /**
     * Stays null when the key is missing, so callers must check before iterating.
     */
    @Expose
    @SerializedName("menus_extras")
    private List<CardTransform.CardExtra> menus_extras;
    @Expose
    @SerializedName("menus_effected_at")
    private String menus_effected_at;
    @Expose
    @SerializedName("updated_at")
    private String updated_at;
    @Expose
    @SerializedName("user_id")
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getMenus_code() {
        return menus_code;
    }

    public void setMenus_code(String menus_code) {
        this.menus_code = menus_code;
    }

    public String getMenus_title() {
        return menus_title;
    }

    public void setMenus_title(String menus_title) {
        this.menus_title = menus_title;
    }

    public String getMenus_created_at() {
        return menus_created_at;
    }

    public void setMenus_created_at(String menus_created_at) {
        this.menus_created_at = menus_created_at;
    }

    public String getMenus_deleted_at() {
        return menus_deleted_at;
    }

    public void setMenus_deleted_at(String menus_deleted_at) {
        this.menus_deleted_at = menus_deleted_at;
    }

    public int getMenus_id() {
        return menus_id;
    }

    public void setMenus_id(int menus_id) {
        this.menus_id = menus_id;
    }

    public CardTransform.CardSub getMenus_sub() {
        return menus_sub;
    }

    public void setMenus_sub(CardTransform.CardSub menus_sub) {
        this.menus_sub = menus_sub;
    }

    public List<CardTransform.CardExtra> getMenus_extras() {
        return menus_extras;
    }

    public void setMenus_extras(List<CardTransform.CardExtra> menus_extras) {
        this.menus_extras = menus_extras;
    }

    public String getMenus_effected_at() {
        return menus_effected_at;
    }

    public void setMenus_effected_at(String menus_effected_at) {
        this.menus_effected_at = menus_effected_at;
    }

}
