package com.velviria.almanac.modelnterface.comment;

/**
 * 一条推荐配置（字段沿用评论的槽位：detail=图标，time=名称，headline=包名，author=地址，checked=外部打开）。
 */
public class CommentInfo {
    private String detail;
    private String time;
    private String headline;
    private String author;
    private boolean checked;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
