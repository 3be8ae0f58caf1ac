/*
 * The calls a web page can make into the app: payment, navigation, sharing, closing, sign-in, plus
 * two queries that return a string to the page.
 */
package oms.mmc.web;

public interface JsCallJavaCallBack {

    void MMCOnlinePay(String payParams);

    void MMCOnlinePay(String payParams, String callback);

    void MMCGoto(String gotoParams, String callback);

    void MMCShare(String shareData, String callback);

    void MMCCloseWindow(String closeParams);

    void MMCLogin(String callbackMethodName);

    String getUserInfo();

    String getAppInfo();
}
