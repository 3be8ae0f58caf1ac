/*
 * Data record for one daily entry, filled by Gson from JSON whose keys come from the
 * @SerializedName annotations ("id", "time", "style_new", "img_new" and others) and passed around
 * as Serializable. Fields without @Expose (_id, isPraise, isFakeData) are skipped by a Gson
 * instance that requires that annotation, so they get values only through constructors or setters.
 * Several fields are primitives but are exposed through boxed getters and setters, which shapes
 * how null behaves.
 */
package com.velviria.almanac.modelnterface.module.daily.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 每日宜忌数据
 */
public class HuangLiDailyBean implements Serializable {


    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 7128901818431316006L;
    private Long _id;
    /**
     * 指日历评语ID
     */
    @Expose
    @SerializedName("id")
    private String dailyId;
    /**
     * 时辰
     */
    @Expose
    @SerializedName("time")
    private long time;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("body")
    private String body;
    /**
     * 指风格
     */
    @Expose
    @SerializedName("style_new")
    private int style;
    @Expose
    @SerializedName("type")
    private int type;//0吉，1凶
    @Expose
    @SerializedName("author")
    private String author;
    @Expose
    @SerializedName("praise_num")
    private int praiseNum;
    private int isPraise;
    /**
     * Boxed unlike the other ints, so an absent "is_today" stays null instead of 0.
     */
    @Expose
    @SerializedName("is_today")
    private Integer isToday;
    @Expose
    @SerializedName("img")
    private String img;

    /** 新的每日宜忌的图片地址 */
    @Expose
    @SerializedName("img_new")
    private String newImg;

    /**
     * 是否测试数据
     */
    private boolean isFakeData = false;

    public HuangLiDailyBean() {
    }

    public HuangLiDailyBean(Long _id) {
        this._id = _id;
    }

    /**
     * Boxed arguments are unboxed into the primitive fields time, style, type, praiseNum and
     * isPraise, so null for any of them throws NullPointerException; the isParise argument feeds
     * isPraise.
     */
    public HuangLiDailyBean(Long _id, String dailyId, Long time, String title,
                            String body, Integer style, Integer type, String author,
                            Integer praiseNum, Integer isParise, Integer isToday, String img, String newImg) {
        this._id = _id;
        this.dailyId = dailyId;
        this.time = time;
        this.title = title;
        this.body = body;
        this.style = style;
        this.type = type;
        this.author = author;
        this.praiseNum = praiseNum;
        this.isPraise = isParise;
        this.isToday = isToday;
        this.img = img;
        this.newImg = newImg;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long variable) {
        this._id = variable;
    }

    public String getDailyId() {
        return this.dailyId;
    }

    public void setDailyId(String variable) {
        this.dailyId = variable;
    }

    /**
     * Autoboxes the primitive field, so this never returns null, unlike get_id and getIsToday,
     * which can.
     */
    public Long getTime() {
        return this.time;
    }

    /**
     * Unboxes its argument, so null throws NullPointerException; the same holds for setStyle,
     * setType, setPraiseNum and setIsPraise.
     */
    public void setTime(Long variable) {
        this.time = variable;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String variable) {
        this.title = variable;
    }

    public String getBody() {
        return this.body;
    }

    public void setBody(String variable) {
        this.body = variable;
    }

    public Integer getStyle() {
        return this.style;
    }

    public void setStyle(Integer variable) {
        this.style = variable;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer variable) {
        type = variable;
    }

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String variable) {
        this.author = variable;
    }

    public Integer getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(Integer variable) {
        praiseNum = variable;
    }

    public Integer getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(Integer variable) {
        this.isPraise = variable;
    }

    public Integer getIsToday() {
        return isToday;
    }

    public void setIsToday(Integer variable) {
        isToday = variable;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String variable) {
        img = variable;
    }

    public boolean isFakeData() {
        return isFakeData;
    }

    public void setFakeData(boolean isFakeData) {
        this.isFakeData = isFakeData;
    }

    public String getNewImg() {
        return newImg;
    }

    public void setNewImg(String newImg) {
        this.newImg = newImg;
    }

    /**
     * Includes every field except isFakeData.
     */
    @Override
    public String toString() {
        return "HuangLiDailyBean{" +
                "_id=" + _id +
                ", dailyId='" + dailyId + '\'' +
                ", time=" + time +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", style=" + style +
                ", type=" + type +
                ", author='" + author + '\'' +
                ", newImg='" + newImg + '\'' +
                ", img='" + img + '\'' +
                ", praiseNum=" + praiseNum +
                ", isToday=" + isToday +
                ", isPraise=" + isPraise +
                '}';
    }
}
