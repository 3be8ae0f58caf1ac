/*
 * Mirrors CardBean field for field under the same JSON keys, and defines the two nested types that
 * both classes share. CardSub splits child cards into a selected list and an unselected list of
 * CardBean, and CardExtra carries a link with an image URL. Because the serialized names match
 * CardBean's, JSON written from one class reads back into the other. All types implement
 * Serializable, so a whole card tree can be passed through Java serialization as long as every
 * nested element is serializable too.
 */
package com.velviria.almanac.base.card.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardTransform implements Serializable {

    /**
     * Pinned so that serialized CardTransform data stays compatible while this value is kept; it
     * is independent of CardBean's value.
     */
    private static final long serialVersionUID = -41752533889242445L;
    @Expose
    @SerializedName("menus_id")
    private int menus_id;
    @Expose
    @SerializedName("menus_code")
    private String menus_code;
    /**
     * Any number of link-and-image pairs; null when the JSON omits the key.
     */
    @Expose
    @SerializedName("menus_extras")
    private List<CardExtra> menus_extras;
    @Expose
    @SerializedName("menus_title")
    private String menus_title;
    @Expose
    @SerializedName("menus_created_at")
    private String menus_created_at;
    @Expose
    @SerializedName("menus_deleted_at")
    private String menus_deleted_at;
    /**
     * Holds this entry's child cards split by selection state; each child is a CardBean, not a
     * CardTransform.
     */
    @Expose
    @SerializedName("menus_sub")
    private CardSub menus_sub;
    @Expose
    @SerializedName("menus_effected_at")
    private String menus_effected_at;
    @Expose
    @SerializedName("updated_at")
    private String updated_at;
    @Expose
    @SerializedName("user_id")
    private String user_id;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setMenus_id(int menus_id) {
        this.menus_id = menus_id;
    }

    public int getMenus_id() {
        return menus_id;
    }

    public void setMenus_code(String menus_code) {
        this.menus_code = menus_code;
    }

    public String getMenus_code() {
        return menus_code;
    }

    public void setMenus_title(String menus_title) {
        this.menus_title = menus_title;
    }

    public String getMenus_title() {
        return menus_title;
    }

    public void setMenus_created_at(String menus_created_at) {
        this.menus_created_at = menus_created_at;
    }

    public String getMenus_created_at() {
        return menus_created_at;
    }

    public void setMenus_deleted_at(String menus_deleted_at) {
        this.menus_deleted_at = menus_deleted_at;
    }

    public String getMenus_deleted_at() {
        return menus_deleted_at;
    }

    public void setMenus_sub(CardSub menus_sub) {
        this.menus_sub = menus_sub;
    }

    public CardSub getMenus_sub() {
        return menus_sub;
    }

    public List<CardExtra> getMenus_extras() {
        return menus_extras;
    }

    public void setMenus_extras(List<CardExtra> menus_extras) {
        this.menus_extras = menus_extras;
    }

    public String getMenus_effected_at() {
        return menus_effected_at;
    }

    public void setMenus_effected_at(String menus_effected_at) {
        this.menus_effected_at = menus_effected_at;
    }


    /**
     * Declares no serialVersionUID, so Java derives one from the class structure, and any
     * structural change alters it and breaks earlier serialized instances.
     */
    public static class CardSub implements Serializable {
        /**
         * Either list is left null by Gson when its key is missing, and an empty JSON array gives
         * an empty list instead, so callers must handle both cases.
         */
        @Expose
        @SerializedName("unselected_list")
        private List<CardBean> unselectedList;
        @Expose
        @SerializedName("selected_list")
        private List<CardBean> selectedList;

        public void setUnselectedList(List<CardBean> unselectedList) {
            this.unselectedList = unselectedList;
        }

        public List<CardBean> getUnselectedList() {
            return unselectedList;
        }

        public void setSelectedList(List<CardBean> selectedList) {
            this.selectedList = selectedList;
        }

        public List<CardBean> getSelectedList() {
            return selectedList;
        }
    }

    /**
     * Pairs a target link with an image address; neither string is checked or parsed here.
     */
    public static class CardExtra implements Serializable {
        @Expose
        @SerializedName("link")
        private String link;
        @Expose
        @SerializedName("img_url")
        private String imgUrl;

        public void setLink(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
