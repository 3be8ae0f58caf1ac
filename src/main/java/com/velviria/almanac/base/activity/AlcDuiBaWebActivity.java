/*
 * Shows a single WebView as the page content and loads the url extra into it. It exposes a bridge
 * object whose methods move to the main thread and forward to the static callback. The callback is
 * read at the moment each request runs, so one value serves every open instance. onDestroy
 * destroys the WebView and clears the field, and the bridge's runnables check that field, so
 * requests still queued after teardown do nothing.
 */
package com.velviria.almanac.base.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Opens the "url" extra. The page reaches the app through the JavaScript object "duiba_app"
 * (login, copyCode, localRefresh, share); each call goes to the static callback, on the main
 * thread. Back goes back in the page's history first.
 */
@Route(path = "/base/act/duiba")
public class AlcDuiBaWebActivity extends AlcBaseActivity {

    /**
     * Name under which the bridge object is visible to the page's scripts; the page calls it by
     * this exact name.
     */
    public static final String JS_INTERFACE_NAME = "duiba_app";

    /**
     * Each method receives the live WebView together with the values the page passed, unchanged.
     */
    public interface DuiBaCallback {
        void onShareRequested(WebView webView, String shareType, String title, String desc, String link);

        void onLoginRequested(WebView webView, String naviUrl);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String triggerUrl);
    }

    /** Set by the page that opens the mall; null means the page's requests are ignored. */
    public static DuiBaCallback callback;

    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate installs the default container; setContentView(webView) below replaces
        // it, and the WebView, which has no layout params, fills the page.
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new DuiBaBridge(), JS_INTERFACE_NAME);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history; only at its first entry does the
        // activity close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Setting the field to null makes bridge runnables still queued skip their work after
            // teardown.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * JavascriptInterface methods are called on a WebView thread, not the main thread, so each one
     * moves to the main thread with runOnUiThread before touching the WebView or the callback.
     */
    private class DuiBaBridge {

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && webView != null) {
                        // naviUrl is the URL the WebView shows when the runnable runs.
                        callback.onLoginRequested(webView, webView.getUrl());
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // The code goes to the clipboard even when no callback is set; the
                        // callback is only told afterwards.
                        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
                    }
                    if (callback != null && webView != null) {
                        callback.onCopyCode(webView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String triggerUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && webView != null) {
                        callback.onLocalRefresh(webView, triggerUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String shareType, final String title, final String desc, final String link) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && webView != null) {
                        callback.onShareRequested(webView, shareType, title, desc, link);
                    }
                }
            });
        }
    }
}
