/*
 * The default handler behind the page bridge: pay starts a host activity for a result, goto loads
 * a URL into the web view, share opens the system chooser, close finishes the activity, and the
 * two queries return JSON text. Parameters arrive as JSON strings and are read through optString,
 * which turns empty, malformed or missing input into an empty string, so pay and goto do nothing
 * on bad input. The activity, web view, pay activity class and page params are fixed at
 * construction; a null pay activity class turns payment off, and params may be null. The callback
 * names passed in by the page are not used here.
 */
package oms.mmc.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import oms.mmc.channel.ChannelUtil;

public class WebJsHandler implements JsCallJavaCallBack {

    /**
     * The host's onActivityResult must match this code to pick up the pay activity's result.
     */
    public static final int REQUEST_CODE_PAY = 2345;
    /**
     * The pay activity reads the page's raw JSON from the intent under this extra key.
     */
    public static final String EXTRA_PAY_PARAMS = "com_velviria_web_pay_params";

    protected final Activity mActivity;
    protected final WebView mWebView;
    private final Class<?> payActivityClass;
    private final WebIntentParams params;

    public WebJsHandler(Activity activity, Class<?> payActivityClass, WebView webView, WebIntentParams params) {
        this.mActivity = activity;
        this.payActivityClass = payActivityClass;
        this.mWebView = webView;
        this.params = params;
    }

    @Override
    public void MMCOnlinePay(String payParams) {
        // Delegates with a null callback so both overloads share the same checks.
        MMCOnlinePay(payParams, null);
    }

    /** Starts the host's pay activity with the page's JSON; the result comes back as REQUEST_CODE_PAY. */
    @Override
    public void MMCOnlinePay(String payParams, String callback) {
        // No pay activity class, or null or empty parameters, ends the call without starting
        // anything.
        if (payActivityClass == null || TextUtils.isEmpty(payParams)) {
            return;
        }
        Intent intent = new Intent(mActivity, payActivityClass);
        intent.putExtra(EXTRA_PAY_PARAMS, payParams);
        mActivity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    /** Opens the "url" of the JSON parameters in this web view. */
    @Override
    public void MMCGoto(String gotoParams, String callback) {
        // A missing key, an empty string or bad JSON all give "", so nothing is loaded.
        String url = optString(gotoParams, "url");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** Shares the page's title and link through the system share sheet. */
    @Override
    public void MMCShare(String shareData, String callback) {
        String title = optString(shareData, "title");
        String link = optString(shareData, "shareLink");
        if (TextUtils.isEmpty(link)) {
            // With no shareLink, the web view's current URL is shared.
            link = mWebView.getUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // With title "A" and link "B" the text is "A B"; with an empty title only the link is
        // sent.
        send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? link : title + " " + link);
        // The chooser lets the user pick the target app and shows the title as its heading.
        mActivity.startActivity(Intent.createChooser(send, title));
    }

    @Override
    public void MMCCloseWindow(String closeParams) {
        // Finishing the activity closes the page along with it.
        mActivity.finish();
    }

    /** The base has no sign-in of its own; hosts with an account module override this. */
    @Override
    public void MMCLogin(String callbackMethodName) {
    }

    @Override
    public String getUserInfo() {
        // An empty JSON object, since this class holds no user account.
        return "{}";
    }

    @Override
    public String getAppInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "android");
            info.put("packageName", mActivity.getPackageName());
            // The channel is whatever ChannelUtil reports for this activity.
            info.put("channel", ChannelUtil.getChannel(mActivity));
            // Own package lookup; if it fails, the catch below leaves the version keys out.
            PackageInfo pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            info.put("versionName", pi.versionName);
            info.put("versionCode", pi.versionCode);
            // The title is added only when params and its title are both non-null.
            if (params != null && params.getTitle() != null) {
                info.put("title", params.getTitle());
            }
        } catch (JSONException | PackageManager.NameNotFoundException ignored) {
        }
        // Any exception ends the filling early, so the page may get only the keys put before it.
        return info.toString();
    }

    /**
     * For '{"url":"x"}' and key "url" this gives "x"; a null or empty string, malformed JSON or a
     * missing key all give "".
     */
    private static String optString(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            return "";
        }
    }
}
