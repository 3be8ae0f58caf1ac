/*
 * Shows a web page in a WebView built in createContentView, the first BaseFragment content hook,
 * so the later hooks are never reached. The URL and other options arrive as WebIntentParams in the
 * arguments bundle that newInstance sets. A bridge object from createJsBridge is exposed to the
 * page's scripts. As a PayHandler, the fragment lets the host route back presses into the page
 * history and ask for reloads. The WebView is destroyed along with the fragment's view.
 */
package oms.mmc.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import oms.mmc.app.core.PayHandler;
import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.PayActivityProvider;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.WebJsHandler;

public class WebBrowserFragment extends BaseFragment implements PayHandler {

    public static final String ARG_PARAMS = "com_velviria_web_intent_params";
    /** Name under which the page reaches the app's bridge object. */
    public static final String JS_INTERFACE_NAME = "MMCJsCallJava";

    private WebView webView;

    public static WebBrowserFragment newInstance(WebIntentParams params) {
        WebBrowserFragment fragment = new WebBrowserFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // Null arguments or a missing entry give null params, and the WebView is still returned,
        // with no page loaded.
        WebIntentParams params = getArguments() == null ? null : (WebIntentParams) getArguments().getParcelable(ARG_PARAMS);
        // Only a host implementing PayActivityProvider supplies a pay activity class; otherwise
        // the bridge gets null.
        Class<?> payClass = getActivity() instanceof PayActivityProvider
                ? ((PayActivityProvider) getActivity()).getPayActivityClass() : null;
        // Added before loadUrl because WebView exposes an injected object only to pages loaded
        // after it is added.
        webView.addJavascriptInterface(createJsBridge(webView, payClass, params), JS_INTERFACE_NAME);
        if (params != null && params.getUrl() != null) {
            webView.loadUrl(params.getUrl());
        }
        return webView;
    }

    /** The object the page calls as JS_INTERFACE_NAME; an app's own pages hand in their bridge here. */
    protected Object createJsBridge(WebView webView, Class<?> payClass, WebIntentParams params) {
        return new MMCJsCallJava(new WebJsHandler(getActivity(), payClass, webView, params));
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false at the first page, so the host can handle the back press itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed before super.onDestroyView, and the field is nulled so later back or
            // reload calls do nothing.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
