/*
 * The object exposed to page JavaScript, forwarding each call to a delegate JsCallJavaCallBack.
 * Calls that act on the app are wrapped in Runnables and passed through runOnUiThread, so the
 * delegate runs them on the main thread in the order they arrived, after the page call has already
 * returned. The two queries call the delegate directly on the calling thread, because their string
 * has to go back to the page from that same call.
 */
package oms.mmc.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * It implements the interface itself so it can be exposed to the page while a different
 * JsCallJavaCallBack, such as WebJsHandler, does the work.
 */
public class MMCJsCallJava implements JsCallJavaCallBack {

    /**
     * Receives every call; a null delegate would make each call throw when it runs.
     */
    protected final JsCallJavaCallBack mJsCallJavaCallBack;
    /**
     * One handler for all calls, so posted calls keep their arrival order.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MMCJsCallJava(JsCallJavaCallBack jsCall) {
        this.mJsCallJavaCallBack = jsCall;
    }

    /** Page calls arrive on a binder thread; work that touches views is posted to the main thread. */
    protected void runOnUiThread(Runnable runnable) {
        // Already on the main thread, the call runs inline rather than waiting behind queued work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @JavascriptInterface
    @Override
    public void MMCOnlinePay(final String payParams) {
        // The parameters are final so the Runnable can capture them and use them later on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsCallJavaCallBack.MMCOnlinePay(payParams);
            }
        });
    }

    /**
     * The page may call this form with a callback name; it is passed to the delegate unchanged.
     */
    @JavascriptInterface
    @Override
    public void MMCOnlinePay(final String payParams, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsCallJavaCallBack.MMCOnlinePay(payParams, callback);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCGoto(final String gotoParams, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsCallJavaCallBack.MMCGoto(gotoParams, callback);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCShare(final String shareData, final String callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsCallJavaCallBack.MMCShare(shareData, callback);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCCloseWindow(final String closeParams) {
        // Closing is posted like the other actions, so it runs after any pay, goto or share call
        // already queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsCallJavaCallBack.MMCCloseWindow(closeParams);
            }
        });
    }

    @JavascriptInterface
    @Override
    public void MMCLogin(final String callbackMethodName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsCallJavaCallBack.MMCLogin(callbackMethodName);
            }
        });
    }

    /**
     * Not posted: the delegate runs on the calling thread and must be able to answer from there.
     */
    @JavascriptInterface
    @Override
    public String getUserInfo() {
        return mJsCallJavaCallBack.getUserInfo();
    }

    @JavascriptInterface
    @Override
    public String getAppInfo() {
        return mJsCallJavaCallBack.getAppInfo();
    }
}
