package com.velviria.almanac.base.web.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.base.web.AlmanacWebJsHandler;
import com.velviria.almanac.base.web.WebJavascript;

import oms.mmc.app.fragment.WebBrowserFragment;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.WebJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内网页的内容：页面通过 WebJavascript 调用 AlmanacWebJsHandler；页面要求的登录完成后，
 * 回到页面时把用户信息交给页面的回调；页面发起的支付结束后，把订单号与结果（paid/unpaid）交给
 * 页面给出的支付回调。
 */
public class AlcWebBrowserFragment extends WebBrowserFragment {

    private AlmanacWebJsHandler jsHandler;
    private WebView webView;
    private String payCallback;
    private String payOrderId;

    public static AlcWebBrowserFragment create(WebIntentParams params) {
        AlcWebBrowserFragment fragment = new AlcWebBrowserFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object createJsBridge(WebView webView, Class<?> payClass, WebIntentParams params) {
        this.webView = webView;
        jsHandler = new AlmanacWebJsHandler(getActivity(), payClass, webView, params) {
            @Override
            public void MMCOnlinePay(String payParams, String callback) {
                payCallback = callback;
                try {
                    payOrderId = new JSONObject(payParams).optString("order_id");
                } catch (JSONException e) {
                    payOrderId = "";
                }
                super.MMCOnlinePay(payParams, callback);
            }
        };
        return new WebJavascript(jsHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != WebJsHandler.REQUEST_CODE_PAY || TextUtils.isEmpty(payCallback) || webView == null) {
            return;
        }
        String result = "{\"order_id\":" + JSONObject.quote(payOrderId) + ",\"status\":\""
                + (resultCode == Activity.RESULT_OK ? "paid" : "unpaid") + "\"}";
        webView.evaluateJavascript("javascript:" + payCallback + "(" + result + ")", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (jsHandler != null && jsHandler.loginPending && UserInfoProvider.isLoggedIn(getActivity())) {
            jsHandler.loginPending = false;
            jsHandler.MMCLogin(null, jsHandler.loginCallbackName);
        }
    }
}
