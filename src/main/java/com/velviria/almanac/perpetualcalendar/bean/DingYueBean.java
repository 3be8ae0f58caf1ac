/*
 * Holds one subscription entry for a list: six String fields mapped to JSON keys by Gson, plus two
 * local ints, state and viewType, that choose how a row is shown. equals and hashCode both cover
 * all eight fields, so two entries with the same data but a different viewType are unequal, while
 * toString prints only the six JSON fields.
 */
package com.velviria.almanac.perpetualcalendar.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能：订阅bean
 *
 */
public class DingYueBean implements  Serializable{
    public static final int VIEW_TYPE_TOP = 1;//置顶
    public static final int VIEW_TYPE_NORMAL = 0;//普通
    public static final int VIEW_TYPE_LOADING = 2;//上啦加载更多

    public static final int STATE_NOMARL = 0;//普通显示
    public static final int STATE_NO_DATA = 1;//无内容

    public int state = STATE_NOMARL;

    public int viewType = VIEW_TYPE_NORMAL;// 0=普通显示  1=置顶显示  2=下啦加载更多显示
    @Expose
    @SerializedName("sid")
    public String sid;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("desc")
    public String desc;
    @Expose
    @SerializedName("img")
    public String img;
    @Expose
    @SerializedName("num")
    public String num;
    @Expose
    @SerializedName("created_at")
    public String created_at;

    @Override
    public String toString() {
        return "DingYueBean{" +
                "sid='" + sid + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", img='" + img + '\'' +
                ", num='" + num + '\'' +
                ", created_at='" + created_at + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // DingYueBean.
        if (o == null || getClass() != o.getClass()) return false;

        DingYueBean that = (DingYueBean) o;

        if (state != that.state) return false;
        if (viewType != that.viewType) return false;
        if (sid != null ? !sid.equals(that.sid) : that.sid != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        if (img != null ? !img.equals(that.img) : that.img != null) return false;
        if (num != null ? !num.equals(that.num) : that.num != null) return false;
        return created_at != null ? created_at.equals(that.created_at) : that.created_at == null;

    }

    @Override
    public int hashCode() {
        // Starts from state and folds in each field with the usual 31 multiplier, counting null as
        // 0, over exactly the fields equals compares.
        int result = state;
        result = 31 * result + viewType;
        result = 31 * result + (sid != null ? sid.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (num != null ? num.hashCode() : 0);
        result = 31 * result + (created_at != null ? created_at.hashCode() : 0);
        return result;
    }
}
