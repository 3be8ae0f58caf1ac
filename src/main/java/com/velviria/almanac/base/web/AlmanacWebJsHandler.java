/*
 * Handles calls made from page script in a WebView on behalf of the hosting Activity. It parses
 * the JSON strings the page passes, then starts payment, in-app navigation, sharing, clipboard
 * copy, login or third-party auth, or answers with user and app info. Results go back to the page
 * as a "javascript:name(json)" string run in the WebView. MMCGetShareData stores share content in
 * fields that shareCurrent later uses. MMCLogin sets the public fields loginCallbackName and
 * loginPending.
 */
package com.velviria.almanac.base.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.util.JsonHelper;
import com.talvavan.pay.model.PayParams;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.base.R;
import com.velviria.almanac.thirdlibrary.ThirdPartyLogin;
import com.velviria.almanac.thirdlibrary.image.ImageLoaderHelper;
import com.velviria.almanac.util.JumpProtocol;
import com.velviria.almanac.util.alc.AppEditionUtils;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.alc.ShareUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.core.share.model.ShareContent;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.util.LogUtil;
import oms.mmc.util.VersionUtil;
import oms.mmc.util.VisitorIdManager;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.WebJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 针对于 Almanac 项目的 专用的 自己的 Web 类
 *
 */
public class AlmanacWebJsHandler extends WebJsHandler implements WebCallback {

    /**
     * Filled by MMCGetShareData; shareCurrent uses it only while shareType is also non-empty.
     */
    private ShareContent shareData    = null;
    private String       shareType    = null;
    /**
     * Page function named in the latest MMCLogin call; it is set even when the user is already
     * logged in.
     */
    public String        loginCallbackName;
    /**
     * Set true when MMCLogin had to open the login screen; nothing in this class resets it.
     */
    public boolean       loginPending = false;

    public AlmanacWebJsHandler(Activity activity, Class<?> cls, WebView webView, WebIntentParams params) {
        super(activity, cls, webView, params);
    }

    /**
     * Builds the wait dialog from its layout; the caller decides when to show and dismiss it, as
     * MMCShare does around the thumbnail load.
     */
    public Dialog createWaitDialog() {
        LayoutInflater inflate = LayoutInflater.from(mActivity);
        View dialogView = inflate.inflate(R.layout.alc_dialog_wait_layout, null);

        Dialog dialog = new Dialog(mActivity, R.style.OMSMMCTRANSLUCENTDialog);
        dialog.setContentView(dialogView);
        // Not cancellable, so the back key cannot close it mid-load; only the image listener
        // dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void MMCOnlinePay(String payParams, String callback) {
        // In debug builds the raw request is logged and also shown as a toast.
        if (LogUtil.DEBUG) {
            LogUtil.log("前端调用支付传递的数据", payParams);
            Toast.makeText(mActivity, "请求支付数据：" + payParams, Toast.LENGTH_SHORT).show();
        }

        try {
            JSONObject object = new JSONObject(payParams);
            // order_id is required: getString throws if it is missing, the outer catch shows a
            // debug toast, and no payment screen starts.
            String order_id = object.getString("order_id");
            PayParams params = PayParams.genPayParams("10074", order_id);

            String orderPlatList = object.optString("order_platform_id");
            // order_platform_id defaults to 1 when it is absent, empty or not an integer; for
            // example, "2" gives 2 and skips the coupon block, while "abc" fails parsing silently
            // and stays 1.
            int orderPlatId = 1;
            if (!TextUtils.isEmpty(orderPlatList)) {
                try {
                    orderPlatId = Integer.parseInt(orderPlatList);
                } catch (Exception o) {}
            }
            // Coupon use, with fixed coupon settings, is switched on only for platform id 1.
            if (orderPlatId == 1) {
                params.setUseCoupon(true);
                params.setCouponAppId("4");
                params.setCouponRule("0101001");
                params.setCouponExtend("");
                params.setCouponExtend2("");
            }

            if (params == null) {
                throw new IllegalArgumentException("payParams 不能为null");
            }

            Bundle mBundle = new Bundle();
            // The user id is blanked, and the product list is moved into a JSON string with the
            // list itself cleared, so the Bundle carries the products only as text.
            params.setUserId("");
            // 支付直接发送参数, products为空
            String productString = JsonHelper.toJson(params.getProducts());
            params.setProductString(productString);
            params.setProducts(null);
            mBundle.putSerializable("com_velviria_pay_intent_params", params);

            Intent intent = new Intent(mActivity, PayActivity.class);
            intent.putExtras(mBundle);
            try {
                // The result returns through the hosting Activity's onActivityResult with request
                // code 2345.
                mActivity.startActivityForResult(intent, 2345);
            } catch (Exception e) {
                // A failure to start the payment screen is logged and not propagated.
                LogUtil.error("PayParams", "开启支付Activity失败", e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtil.DEBUG) {
                Toast.makeText(mActivity, "请传递带有order_id和pay_point的正确的Json", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    @Override
    public void MMCOnlinePay(final String payParams) {
        // The single-argument form delegates with a null callback.
        MMCOnlinePay(payParams, null);
    }

    @Override
    public void MMCGoto(final String gotoParams, final String callback) {
        if (TextUtils.isEmpty(gotoParams)) {
            return;
        }

        try {
            JSONObject object = new JSONObject(gotoParams);

            // Only gotoType 1, the in-app jump, is acted on; a missing gotoType defaults to 0 and
            // does nothing.
            int gotoType = object.optInt("gotoType", 0);
            if (gotoType == 1) { // app内部的跳转类别
                // getJSONObject throws when gotoParams is absent, so the jump is skipped and the
                // exception is only printed.
                JSONObject jumpParams = object.getJSONObject("gotoParams");
                if (jumpParams != null) {
                    boolean rtn = JumpProtocol.jumpFromJson(mActivity, jumpParams);
                    // The web screen closes only when JumpProtocol reports that the jump
                    // succeeded.
                    if (rtn) {
                        mActivity.finish();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void MMCShare(String shareData, String callback) {
        if (TextUtils.isEmpty(shareData))
            return;
        try {
            JSONObject object = new JSONObject(shareData);
            // Fields missing from the JSON become empty strings, so doShare never receives null
            // text.
            final String type = object.optString("type");
            String thumbUrl = object.optString("thumb", "");
            final String title = object.optString("title", "");
            final String shareLink = object.optString("shareLink", "");
            final String description = object.optString("description", "");

            // The wait dialog stays up while the thumbnail loads; failure, completion and
            // cancellation all dismiss it and still share, with or without a bitmap.
            final Dialog waitDialog = createWaitDialog();
            ImageLoaderHelper.getInstance().loadImage(thumbUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    waitDialog.show(); // 开启
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    waitDialog.dismiss();
                    doShare(type, title, description, shareLink, null);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    waitDialog.dismiss();
                    doShare(type, title, description, shareLink, bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    waitDialog.dismiss();
                    doShare(type, title, description, shareLink, null);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type "1" shares the image alone; any other type shares the title, the description, an
     * optional image and a link.
     */
    private void doShare(String type, String title, String description, String shareUrl, Bitmap bitmap) {
        ShareContent content = new ShareContent();
        if ("1".equals(type)) {
            if (bitmap != null) {
                content.bitmap = bitmap;
            }
        } else {
            content.title = title;
            content.description = description;
            if (bitmap != null) {
                content.bitmap = bitmap;
            }
            // Links that already contain ShareUtil.SHARE_URL_MARKER are used as they are; others
            // are URL-encoded and passed, together with the encoded title, as query parameters of
            // a fixed share page. For example, a space in the link becomes %20.
            if (shareUrl.contains(ShareUtil.SHARE_URL_MARKER)) {
                content.shareUrl = shareUrl;
            } else {
                content.shareUrl = "https://share.example/h5/collection/share/index.html?share_url=" + Uri.encode(shareUrl) + "&title=" + Uri.encode(title);
            }
        }
        ShareUtil.share(mActivity, content);
    }

    @Override
    public void MMCCopy(String copyText) {
        // Delegates with a null callback.
        MMCCopy(copyText, null);
    }

    @Override
    public void MMCCopy(final String copyText, final String callback) {
        if (TextUtils.isEmpty(copyText))
            return;
        try {
            // The click is tracked before parsing, so it is counted even when the JSON is
            // malformed.
            EventTracker.onCopyClick(mActivity);
            JSONObject obj = new JSONObject(copyText);
            // Only the title field is copied; a missing title copies an empty string.
            String data = obj.optString("title");
            // Uses the older android.text.ClipboardManager type, whose setText takes the text
            // directly.
            ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context
                    .CLIPBOARD_SERVICE);
            clip.setText(data); // 复制
            Toast.makeText(mActivity, R.string.alc_tips_copy_ok, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void MMCCloseWindow(String closeParams) {
        // After the base handling, the hosting Activity is always finished.
        super.MMCCloseWindow(closeParams);
        mActivity.finish();
    }

    @Override
    public void MMCGetShareData(String shareDataCallback) {
        // Delegates with a null callback.
        MMCGetShareData(shareDataCallback, null);
    }

    @Override
    public void MMCGetShareData(final String shareDataCallback, final String callback) {
        try {
            JSONObject object = new JSONObject(shareDataCallback);
            String type = object.optString("type");
            String thumbUrl = object.optString("thumb", "");
            String title = object.optString("title", "");
            final String shareUrl = object.optString("shareLink", "");
            String description = object.optString("description", "");

            // Unlike MMCShare, this only stores content for shareCurrent, shows no dialog and
            // shares nothing; each call replaces the previous content.
            shareData = new ShareContent();
            shareType = type;

            if ("1".equals(type)) {
                shareData.thumb = thumbUrl;
            } else {
                shareData.title = title;
                shareData.description = description;
                shareData.thumb = thumbUrl;
                if (shareUrl.contains(ShareUtil.SHARE_URL_MARKER)) {
                    shareData.shareUrl = shareUrl;
                } else {
                    shareData.shareUrl = "https://share.example/h5/collection/share/index.html?share_url=" + Uri.encode(shareUrl) + "&title=" + Uri.encode(title);
                }
            }

            // The bitmap is attached only when loading completes; a shareCurrent call before then
            // shares without an image.
            ImageLoaderHelper.getInstance().loadImage(thumbUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        shareData.bitmap = loadedImage;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClickYueyun() {
        // Opens the store link only when AppEditionUtils allows it for this edition; otherwise the
        // call does nothing.
        if (AppEditionUtils.isEditionAllowed(mActivity)) {
            String url = "https://play.google.com/store/apps/details?id=com.example.fortune"; // 越运googleplay商店地址
            KeyboardUtil.openUrl(mActivity, url);
        }
    }

    /**
     * 当前界面分享
     *
     */
    public void shareCurrent(boolean issystem) {
        // Page-supplied share data takes priority once both type and content are set, and any
        // exception from that share is swallowed. Otherwise the WebView itself is shared, with
        // issystem passed through.
        if (!TextUtils.isEmpty(shareType) && shareData != null) {
            try {
                ShareUtil.share(mActivity, shareData);
            } catch (Exception e) {}
        } else {
            ShareUtil.share(mActivity, mWebView, issystem);
        }
    }


    @Override
    public void MMCLogin(String callbackMethodName) {
        // Runs the base handling first, then the two-argument form, with the single argument used
        // as the page callback name.
        super.MMCLogin(callbackMethodName);
        MMCLogin(null, callbackMethodName);
    }

    @Override
    public void MMCLogin(final String params, final String loginCallbackName) {
        this.loginCallbackName = loginCallbackName;
        // When already logged in and a callback is named, the page gets the user-info JSON at
        // once. For example, callback onLogin runs javascript:onLogin({...}). KitKat and later use
        // evaluateJavascript; older versions load the javascript: URL.
        if (UserInfoProvider.isLoggedIn(mActivity)) {
            // 判断登录与否
            if (!TextUtils.isEmpty(loginCallbackName)) {
                String userInfoCallback = UserInfoJson.buildUserInfoJson(mActivity);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript("javascript:" + loginCallbackName + "(" + userInfoCallback + ")", null);
                } else {
                    mWebView.loadUrl("javascript:" + loginCallbackName + "(" + userInfoCallback + ")");
                }
            }

        } else {
            // When not logged in, the login screen is opened with argument 7 and loginPending
            // records that a page callback is waiting.
            loginPending = true;
            LoginAction.launch(7, mActivity);
        }
    }

    /**
     * 获取 用户信息的
     *
     */
    @Override
    public String getUserInfo() {
        // Returns the same JSON that the login callback receives.
        return UserInfoJson.buildUserInfoJson(mActivity);
    }

    @Override
    public void reLogin() {
        // Opens login with argument 1, then closes this screen.
        LoginAction.launch(1, mActivity);
        mActivity.finish();
    }

    @Override
    public void updateUserinfo() {
        if (LogUtil.DEBUG) {
            Toast.makeText(mActivity, "注册成功，更新用户信息", Toast.LENGTH_LONG).show();
        }
        // Sends an analytics event, then broadcasts UserManager.updateAction to any registered
        // receiver.
        ChannelUtil.sendEvent(mActivity, "V131_mine_bedistribution_success"); // 分销注册成功
        Intent localIntent = new Intent(UserManager.updateAction); // 广播
        mActivity.sendBroadcast(localIntent);
    }

    /**
     * 第三方登录
     *
     */
    @Override
    public void MMCLoginAuth(String params, final String callback) {
        try {
            // The platform is fixed to Wechat.NAME.
            final String mPlatform = Wechat.NAME; //针对androidjs使用Wechat.NAME
            ThirdPartyLogin mThirdPartyLogin = new ThirdPartyLogin();
            mThirdPartyLogin.login(mActivity, mPlatform, new ThirdPartyLogin.LoginListener() {
                @Override
                public void onLoginResult(ThirdUserInFo userInFo) {
                    Gson gson = new Gson();
                    // The login result is serialised with Gson and passed to the page callback;
                    // loadUrl is posted to the WebView so it runs on the UI thread whichever
                    // thread the listener fires on.
                    final String userData = gson.toJson(userInFo);
                    final String callJs = "javascript:" + callback + "(" + userData + ")";
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(callJs);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回 App 信息
     */
    @Override
    public String getAppInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("appname", "顺历优品");
            object.put("appversion", VersionUtil.getVersionName(mActivity));
            object.put("ltvId", VisitorIdManager.getInstance().getLtvId(mActivity));
            object.put("visitorId", VisitorIdManager.getInstance().getVisitorId(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure returns an empty string instead of partial JSON.
            return "";
        }
        return object.toString();
    }

}
