/*
 * Holds a title, a target class and a Bundle of arguments for launching one entry.
 */
package com.velviria.almanac.modelnterface.module.comment;

import android.os.Bundle;

public class LaunchItem {
    public String title;
    public Class<?> target;
    public Bundle args;

    public LaunchItem(String title, Class<?> target, Bundle args) {
        this.title = title;
        this.target = target;
        this.args = args;
    }
}
