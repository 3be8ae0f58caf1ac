/*
 * Serializable base bean that holds a detail type, which starts as
 * HuangliDetailActivity.TYPE_DEFAULT, and a top title; subclasses can also assign the protected
 * type field directly.
 */
package com.velviria.almanac.almanac.zeri.bean;

import com.velviria.almanac.almanac.zeri.HuangliDetailActivity;

import java.io.Serializable;

public class HlDetailBaseBean implements Serializable {
    protected int type = HuangliDetailActivity.TYPE_DEFAULT;
    private String mTopTitle;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTopTitle() {
        return mTopTitle;
    }

    public void setTopTitle(String title) {
        mTopTitle = title;
    }
}
