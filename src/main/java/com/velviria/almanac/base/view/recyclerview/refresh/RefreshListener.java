/*
 * Single-method callback for a refresh request; no refresh logic lives here.
 */
package com.velviria.almanac.base.view.recyclerview.refresh;

/**
 *
 * 下拉刷新 的监听器
 *
 */
public interface RefreshListener {
    void onRefresh();
}
