/*
 * Pairs a list of JishiMap records with a hasMore flag. Both are set through the constructor or
 * setters.
 */
package com.velviria.almanac.note.bean;

import com.velviria.almanac.module.db.jishi.JishiMap;

import java.util.ArrayList;
import java.util.List;

public class JishiResultList {

    private boolean hasMore;
    private List<JishiMap> list;

    public JishiResultList() {
    }

    public JishiResultList(boolean hasMore, List<JishiMap> list) {
        this.hasMore = hasMore;
        this.list = list;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<JishiMap> getList() {
        // Never returns null. When no list is set, each call builds a fresh empty list, so
        // anything added to that result is not kept.
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<JishiMap> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints the raw field, so an unset list shows as null here even though getList returns an
        // empty list.
        return "JishiResultList{" +
                "hasMore=" + hasMore +
                ", List=" + list +
                '}';
    }
}
