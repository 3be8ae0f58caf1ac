/*
 * Callback that receives the current loading state as a boolean.
 */
package com.velviria.almanac.almanac.web;

public interface OnLoadingListener {
    void onLoadingChanged(boolean loading);
}
