/*
 * Serializable bean of four text fields and a flag, all set through setters. There is no
 * constructor with arguments, so the strings start null and checked starts false.
 */
package com.velviria.almanac.modelnterface.comment;

import java.io.Serializable;

/**
 * One entry of a configured list: a text (time), an icon or detail (detail), a headline, an author
 * (link) and a flag (checked).
 */
public class CommentInfo implements Serializable {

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
