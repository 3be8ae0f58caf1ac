/*
 * Extends the library's JS callback contract with the copy, share-data, store-link, login,
 * re-login, user-update and third-party auth calls that WebJavascript forwards and
 * AlmanacWebJsHandler implements; each takes the page's raw strings.
 */
package com.velviria.almanac.base.web;

import oms.mmc.web.JsCallJavaCallBack;

public interface WebCallback extends JsCallJavaCallBack {
    /**
     * 从前端传过来的 复制数据
     *
     */
    void MMCCopy(String params);

    void MMCCopy(String params, String callback);

    /**
     * 从前端传过来的的分享数据
     *
     */
    void MMCGetShareData(String params);

    void MMCGetShareData(String params, String callback);

    /**
     * 前端跳转到越运紫微知识
     */
    public void onClickYueyun();

    /**
     * 原登录方法
     *
     */
    void MMCLogin(String callbackMethodName, String loginCallbackName);

    /**
     * 重新登录方法
     *
     */
    void reLogin();

    /**
     * 更新用户信息方法
     *
     */
    void updateUserinfo();

    /**
     * 第三方登录
     *
     */
    void MMCLoginAuth(String params, String callback);
}
