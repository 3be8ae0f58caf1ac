/*
 * Tag bundling an integer type, an integer value and a Serializable extra, all public and mutable.
 */
package com.velviria.almanac.modelnterface.module.comment;

import java.io.Serializable;

public class SelectionTag {
    public int type;
    public int value;
    public Serializable extra;

    public SelectionTag(int type, int value, Serializable extra) {
        this.type = type;
        this.value = value;
        this.extra = extra;
    }
}
