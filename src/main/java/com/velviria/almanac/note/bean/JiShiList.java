/*
 * Gson wrapper that maps the JSON array "lists" to a list of JishiMap records.
 */
package com.velviria.almanac.note.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.module.db.jishi.JishiMap;

import java.io.Serializable;
import java.util.List;

public class JiShiList implements Serializable {
    @Expose
    @SerializedName(value = "lists")
    private List<JishiMap> mList;

    public JiShiList() {
    }

    public JiShiList(List<JishiMap> listBeans) {
        this.mList = listBeans;
    }

    public List<JishiMap> getList() {
        // Returns the stored reference itself. This is null after the no-argument constructor
        // until setList is called.
        return mList;
    }

    public void setList(List<JishiMap> lists) {
        this.mList = lists;
    }
}
