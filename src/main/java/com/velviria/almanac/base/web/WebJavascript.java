/*
 * Bridge object exposed to page script. Each @JavascriptInterface method receives a call from
 * script, wraps it in the base class's runOnUiThread, and passes the same arguments to the wrapped
 * callback. The forwarding happens only when that callback also implements WebCallback; otherwise
 * the call is dropped without notice. Arguments are declared final so the Runnable can read them
 * after the method returns.
 */
package com.velviria.almanac.base.web;

import android.webkit.JavascriptInterface;

import oms.mmc.web.JsCallJavaCallBack;
import oms.mmc.web.MMCJsCallJava;

/**
 *
 * web 与 Android交互类
 *
 */
public class WebJavascript extends MMCJsCallJava implements WebCallback {
    /**
     * The callback passed here is handed to the base class; every method below forwards to the
     * base field mJsCallJavaCallBack.
     */
    public WebJavascript(JsCallJavaCallBack jsCall) {
        super(jsCall);
    }

    @JavascriptInterface
    @Override
    public void MMCCopy(final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The instanceof check guards against a callback that implements only the base
                // contract.
                if (mJsCallJavaCallBack instanceof WebCallback)
                    ((WebCallback) mJsCallJavaCallBack).MMCCopy(params);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCCopy(final String params, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback)
                    ((WebCallback) mJsCallJavaCallBack).MMCCopy(params, callback);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCGetShareData(final String params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback)
                    ((WebCallback) mJsCallJavaCallBack).MMCGetShareData(params);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCGetShareData(final String params, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback)
                    ((WebCallback) mJsCallJavaCallBack).MMCGetShareData(params, callback);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void onClickYueyun() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback)
                    ((WebCallback) mJsCallJavaCallBack).onClickYueyun();
            }
        });
    }

    /**
     * The second argument is the page callback name; AlmanacWebJsHandler stores it as
     * loginCallbackName.
     */
    @JavascriptInterface
    @Override
    public void MMCLogin(final String params, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback)
                    ((WebCallback) mJsCallJavaCallBack).MMCLogin(params, callback);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void reLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback)
                    ((WebCallback) mJsCallJavaCallBack).reLogin();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void updateUserinfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback)
                    ((WebCallback) mJsCallJavaCallBack).updateUserinfo();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCLoginAuth(final String params, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mJsCallJavaCallBack instanceof WebCallback)
                    ((WebCallback) mJsCallJavaCallBack).MMCLoginAuth(params, callback);
            }
        });
    }
    //end of JavascriptInterface
}
