/*
 * Base for user-center screens that show the user's score and open the score mall web page.
 * onCreate installs a static callback on AlcDuiBaWebActivity that answers the mall page's login,
 * copy-code and share requests. openScoreMall builds a signed auto-login URL for a logged-in user,
 * and otherwise asks the server through openScoreMallByServer, falling back to a URL signed for
 * the device id with score "0". refreshScore writes into scoreText, which subclasses assign once
 * their views exist.
 */
package com.velviria.almanac.user.task;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velviria.almanac.base.activity.AlcDuiBaWebActivity;
import com.velviria.almanac.base.api.ApiHelper;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.modelnterface.module.http.BaseHttpCallback;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.base.http.error.HttpError;
import com.velviria.core.utdid.UtdidProvider;

import oms.mmc.liba_login.http.EmptyApiListener;
import oms.mmc.liba_login.http.LoginApi;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.util.JsonParser;
import oms.mmc.security.DigestUtil;
import oms.mmc.util.DeviceIdUtil;

/**
 * 内容介绍：
 * 用户个人中心抽象
 */

public abstract class BaseUserCenterFragment extends BaseLogFragment implements View.OnClickListener {
    protected TextView scoreText;//积分显示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is a static field, so the fragment created last replaces the handler of any
        // earlier one.
        AlcDuiBaWebActivity.callback = new AlcDuiBaWebActivity.DuiBaCallback() {
            @Override
            public void onShareRequested(WebView webView, String shareType, String title, String desc, String link) {
            }

            @Override
            public void onLoginRequested(WebView webView, String naviUrl) {
                // Both buttons pass null listeners, so either choice only closes the dialog.
                new AlertDialog.Builder(webView.getContext())
                        .setTitle("跳转登录")
                        .setMessage("跳转到登录页面？")
                        .setPositiveButton("是", null)
                        .setNegativeButton("否", null)
                        .show();
            }

            @Override
            public void onCopyCode(WebView webView, String code) {
                new AlertDialog.Builder(webView.getContext())
                        .setTitle("复制券码")
                        .setMessage("已复制，券码为：" + code)
                        .setPositiveButton("是", null)
                        .setNegativeButton("否", null)
                        .show();
            }

            @Override
            public void onLocalRefresh(WebView webView, String triggerUrl) {
            }
        };
    }

    /**
     * 获取设备标识
     *
     * @return
     */
    private String getDeviceId() {
        String utdid = UtdidProvider.getUtdid(getActivity());
        // API level 23 and above uses the DeviceIdUtil id; older versions use the utdid, which is
        // fetched in either case.
        return (Build.VERSION.SDK_INT >= 23) ? DeviceIdUtil.getDeviceId(getActivity()) : utdid;
    }

    /**
     * 打开积分商城 (登录)
     */
    protected void openScoreMall() {
        String url;
        if (UserManager.getInstance(getActivity()).isLoggedIn()) {
            // Score and id come from the locally stored user info, not from a fresh request.
            url = buildAutoLoginUrl(UserManager.getInstance(getActivity()).getUserInfo().getScore(), UserManager.getInstance(getActivity()).getUserInfo().getId());
            WebNavigator.openWebUrlInContext(getActivity(), url);//登录过传递ID+AppKey
        } else {
            //when request failed, web page will receive an userId with value of device id.
            openScoreMallByServer();
        }
    }

    /**
     * 后台获取
     */
    protected void openScoreMallByServer() {
        ApiHelper.fetchSignInfo(getActivity().getApplication(), new BaseHttpCallback(getActivity().getApplication()) {

            @Override
            public void onSuccess(String s) {
                // A non-empty "url" from the server is opened as it is; an empty one, like a
                // failed request, falls back to a locally signed URL for the device id with score
                // "0".
                String url = JsonParser.getJsonString(s, "url");
                if (!TextUtils.isEmpty(url)) {
                    WebNavigator.openWebUrlInContext(getActivity(), url);
                } else {
                    WebNavigator.openWebUrlInContext(getActivity(), buildAutoLoginUrl("0", getDeviceId()));
                }
            }

            @Override
            public void onError(HttpError error) {
                super.onError(error);
                WebNavigator.openWebUrlInContext(getActivity(), buildAutoLoginUrl("0", getDeviceId()));
            }
        });
    }

    /**
     * 积分地址
     *
     * @param score
     * @return
     */
    private String buildAutoLoginUrl(String score, String userId) {
        String appSecret = "YOUR_DUIBA_APP_SECRET";
        String appKey = "YOUR_DUIBA_APP_KEY";
        // One millisecond timestamp goes into both the sign and the timestamp parameter, so the
        // two always match.
        long timestamp = System.currentTimeMillis();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://www.duiba.com.cn/autoLogin/autologin?uid=");
        // userId and score are appended without URL encoding.
        urlBuilder.append(userId);
        urlBuilder.append("&credits=");
        urlBuilder.append(score);
        urlBuilder.append("&appKey=");
        urlBuilder.append(appKey);
        urlBuilder.append("&sign=");
        // The parts are joined with no separator: with score "12", timestamp 5000 and userId "42",
        // the text after the secret is "12500042".
        String rawValue = appSecret + score + timestamp + userId;
        // The digest is lower-cased before it becomes the sign parameter.
        String sign = DigestUtil.digest(rawValue).toLowerCase();
        urlBuilder.append(sign);
        urlBuilder.append("&timestamp=");
        urlBuilder.append(timestamp);
        return urlBuilder.toString();
    }

    /**
     * 更新积分
     */
    protected void refreshScore() {
        // Does nothing until a subclass has assigned scoreText.
        if (scoreText == null) return;
        if (UserManager.getInstance(getActivity()).isLoggedIn()) { //is login
            LoginApi.getInstance(getActivity().getApplication()).fetchProfile(getActivity(), new EmptyApiListener(null) {
                @Override
                public void onSuccess(String userInfo) {
                    super.onSuccess(userInfo);
                    JsonParser.saveUserInfo(userInfo, getActivity());
                    UserManager.getInstance(getActivity()).saveUserInfo();
                    // The fetched profile is saved first, so the score shown comes from the
                    // updated user info.
                    scoreText.setText(UserManager.getInstance(getActivity()).getUserInfo().getScore());
                }

                @Override
                public void onError(HttpError error) {
                    super.onError(error);
                    // On failure the cached score is still shown.
                    scoreText.setText(UserManager.getInstance(getActivity()).getUserInfo().getScore());
                }
            });
        } else {
            ApiHelper.fetchSignInfo(getActivity().getApplication(), new BaseHttpCallback(getContext()) {
                @Override
                public void onSuccess(String s) {
                    // For a logged-out user the score comes from the sign-info response; on error
                    // the text keeps its previous value.
                    String score = JsonParser.getJsonString(s, "score");
                    scoreText.setText(score);
                }

                @Override
                public void onError(HttpError error) {
                    super.onError(error);
                }
            });
        }
    }
}
