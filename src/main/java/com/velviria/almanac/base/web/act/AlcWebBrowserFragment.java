package com.velviria.almanac.base.web.act;

import android.os.Bundle;
import android.webkit.WebView;

import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.base.web.AlmanacWebJsHandler;
import com.velviria.almanac.base.web.WebJavascript;

import oms.mmc.app.fragment.WebBrowserFragment;
import oms.mmc.web.WebIntentParams;

/**
 * 应用内网页的内容：页面通过 WebJavascript 调用 AlmanacWebJsHandler；页面要求的登录完成后，
 * 回到页面时把用户信息交给页面的回调。
 */
public class AlcWebBrowserFragment extends WebBrowserFragment {

    private AlmanacWebJsHandler jsHandler;

    public static AlcWebBrowserFragment create(WebIntentParams params) {
        AlcWebBrowserFragment fragment = new AlcWebBrowserFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Object createJsBridge(WebView webView, Class<?> payClass, WebIntentParams params) {
        jsHandler = new AlmanacWebJsHandler(getActivity(), payClass, webView, params);
        return new WebJavascript(jsHandler);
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
