/*
 * Gson data holder for one scored record: a date, a total score, four level values and a text
 * field. Each private field carries @Expose and @SerializedName, so Gson maps JSON keys such as
 * total_score and level_money to these fields, even when the Gson instance is built to skip fields
 * without @Expose. The getters and setters only read and write the fields. No serialVersionUID is
 * declared, so Java serialization computes one from the class shape.
 */
package com.velviria.almanac.modelnterface.module.almanac.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 新运势数据类
 */

public class NewYunShiBean implements Serializable {

    @Expose
    @SerializedName("date")
    private long date;

    @Expose
    @SerializedName("total_score")
    private int totalScore;

    @Expose
    @SerializedName("level_total")
    private int levelTotal;

    @Expose
    @SerializedName("level_work")
    private int levelWork;

    @Expose
    @SerializedName("level_love")
    private int levelove;

    @Expose
    @SerializedName("level_money")
    private int levelMoney;

    @Expose
    @SerializedName("yunshi")
    private String yunshi;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getLevelTotal() {
        return levelTotal;
    }

    public void setLevelTotal(int levelTotal) {
        this.levelTotal = levelTotal;
    }

    public int getLevelWork() {
        return levelWork;
    }

    public void setLevelWork(int levelWork) {
        this.levelWork = levelWork;
    }

    public int getLevelove() {
        return levelove;
    }

    public void setLevelove(int levelove) {
        this.levelove = levelove;
    }

    public int getLevelMoney() {
        return levelMoney;
    }

    public void setLevelMoney(int levelMoney) {
        this.levelMoney = levelMoney;
    }

    public String getYunshi() {
        return yunshi;
    }

    public void setYunshi(String yunshi) {
        this.yunshi = yunshi;
    }

    @Override
    public String toString() {
        return "NewYunShiBean{" +
                "date=" + date +
                ", totalScore=" + totalScore +
                ", levelTotal=" + levelTotal +
                ", levelWork=" + levelWork +
                ", levelove=" + levelove +
                ", levelMoney=" + levelMoney +
                ", yunshi='" + yunshi + '\'' +
                '}';
    }

}
