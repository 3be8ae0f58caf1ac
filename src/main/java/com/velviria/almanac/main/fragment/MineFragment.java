/*
 * Shows the user-center page: profile header, coupon count, invite-code state and shop entries
 * that open web pages. onViewCreated fills the header from the login state and wires the click
 * handlers. For a logged-in user it also requests the coupon count and, when no invite code is
 * cached in preferences, runs a two-step request (token by user id, then user info) that may find
 * one. The isPromoter flag, set from a cached or fetched code, decides which partner page the
 * invite button opens. A receiver registered in onCreate handles four actions: one resets the page
 * and wipes local data, one refills it from the current user, one re-initializes the login proxy,
 * and one is ignored.
 */
package com.velviria.almanac.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.callback.JsonCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.velviria.almanac.setting.SettingNavigator;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.web.WebNavigator;
import com.velviria.almanac.base.card.priority.CardConstants;
import com.velviria.almanac.base.fragment.BaseLogFragment;
import com.velviria.almanac.main.R;
import com.velviria.almanac.main.bean.CouponBean;
import com.velviria.almanac.main.util.ShopApi;
import com.velviria.almanac.util.CustomerServiceHelper;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.lamandys.liba_datapick.core.DataPickManager;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.liba_login.base.LoginProxy;
import oms.mmc.liba_login.http.LoginShopApi;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.widget.image.SmartImageView;
import oms.mmc.util.SafeClickListener;
import oms.mmc.util.SpUtil;
import oms.mmc.util.UniqueIdHelper;

import org.json.JSONObject;

public class MineFragment extends BaseLogFragment {


    private SmartImageView avatarView;
    private TextView usernameView;
    private TextView couponView;

    /**
     * Assigned in onCreate before registration; onDestroy unregisters it only when it is non-null.
     */
    private UserReceiver userReceiver = null;
    /**
     * Reused across view recreation, so createContentView inflates the layout at most once per
     * fragment instance.
     */
    private View contentView;
    private TextView codeStatusView;
    private TextView codeView;
    /**
     * Becomes true once an invite code is known, either from the preference cache or from
     * loadInviteCode. Only the receiver's reset branch sets it back to false.
     */
    private boolean isPromoter = false;
    private RelativeLayout moneyLayout;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.main_mine_fragment, container, false);
        }
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接受用户登录状态刷新广播
        userReceiver = new UserReceiver();
        IntentFilter userFilter = new IntentFilter();
        // The priority only orders this receiver among others when these actions are sent as
        // ordered broadcasts.
        userFilter.setPriority(CardConstants.BROADCAST_PRIORITY);
        // The actions come from UserInfoProvider getters, and onReceive compares against the same
        // getters, so the two stay consistent.
        userFilter.addAction(UserInfoProvider.getUserLocale());
        userFilter.addAction(UserInfoProvider.getUserAccountName());
        userFilter.addAction(UserInfoProvider.getUserDeviceId());
        userFilter.addAction(UserInfoProvider.getUserEmail());

        getActivity().registerReceiver(userReceiver, userFilter);
        ChannelUtil.onEvent(getActivity(), "V100_mine_into");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userReceiver != null) {
            getActivity().unregisterReceiver(userReceiver);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        avatarView = (SmartImageView) contentView.findViewById(R.id.alc_user_center_avatar);
        usernameView = (TextView) contentView.findViewById(R.id.alc_user_center_login_username);
        couponView = (TextView) contentView.findViewById(R.id.tv_coupon);
        codeStatusView = (TextView) contentView.findViewById(R.id.tv_code_status);
        codeView = (TextView) contentView.findViewById(R.id.tv_code);
        moneyLayout = (RelativeLayout) contentView.findViewById(R.id.rl_money);

        if (UserManager.getInstance(getActivity()).isLoggedIn()) {
            UserInfo mUserInfo = UserManager.getInstance(getActivity()).getUserInfo();
            avatarView.setImageUrl(mUserInfo.getAvatar());
            if (TextUtils.isEmpty(mUserInfo.getNickname())) {
                // With no nickname, the name falls back to a fixed prefix followed by the user id.
                usernameView.setText("顺历用户" + mUserInfo.getId());
            } else {
                usernameView.setText(mUserInfo.getNickname());
            }

            loadCouponCount();


            // A cached code skips the network. loadInviteCode writes this same key on success, so
            // after the first successful fetch the code is read locally until preferences are
            // cleared.
            String codes = (String) SpUtil.get(getActivity(), "ALC_MAIN_MINE_CODE", "");

            if (!TextUtils.isEmpty(codes)) {
                codeStatusView.setText(getString(R.string.alc_mine_wdyaoqingma));
                codeView.setText(codes);
                isPromoter = true;
                moneyLayout.setVisibility(View.VISIBLE);
            } else {
                loadInviteCode(mUserInfo.getId());

                // The earnings row stays hidden until loadInviteCode finds a code and makes it
                // visible.
                moneyLayout.setVisibility(View.GONE);
            }

        } else {
            // Logged-out look: no avatar, the no-login title, and no earnings row. Coupon and
            // invite requests are skipped.
            avatarView.setImageBitmap(null);
            usernameView.setText(ResourceUtils.getString(R.string.alc_login_no_title));

            moneyLayout.setVisibility(View.GONE);
        }


        // 头像点击
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is launched with a different mode number depending on whether a
                // user is already logged in.
                if (UserManager.getInstance(getActivity()).isLoggedIn()) {
                    LoginAction.launch(1, getActivity());

                } else {
                    LoginAction.launch(7, getActivity());
                }
            }
        });


        //设置
        contentView.findViewById(R.id.alc_user_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingNavigator.openSettingMain(getActivity());
                ChannelUtil.onEvent(getActivity(), "V100_mine_into_set");
            }
        });

        //联系客服
        contentView.findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current user info is passed to customer service whether or not anyone is
                // logged in.
                UserInfo info = UserManager.getInstance(getActivity()).getUserInfo();
                CustomerServiceHelper.openCustomerService(getActivity(), info);
                ChannelUtil.onEvent(getActivity(), "V100_mine_into_help");

            }
        });


        // 待付款
        contentView.findViewById(R.id.tv_daizhifu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This and the other shop entries below all go through openOrderPage, which shows
                // a login prompt instead of the page when nobody is logged in.
                openOrderPage(ShopApi.orderStatus0Url);

                ChannelUtil.onEvent(getActivity(), "V100_mine_into_waitOrder");

            }
        });

        // 待发货
        contentView.findViewById(R.id.tv_daifahuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOrderPage(ShopApi.orderStatus1Url);

                ChannelUtil.onEvent(getActivity(), "V100_mine_into_waitsendout");
            }
        });


        // 待收货
        contentView.findViewById(R.id.tv_daishouhuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOrderPage(ShopApi.orderStatus2Url);

                ChannelUtil.onEvent(getActivity(), "V100_mine_into_Receivingsendout");
            }
        });


        // 全部订单
        contentView.findViewById(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOrderPage(ShopApi.orderStatus10Url);

                ChannelUtil.onEvent(getActivity(), "V100_mine_into_allOrder");


            }
        });


        // 购物车
        contentView.findViewById(R.id.tv_gouwuche).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOrderPage(ShopApi.cartUrl);

                ChannelUtil.onEvent(getActivity(), "V100_mine_into_ShoppingCart");

            }
        });

        // 收货地址
        contentView.findViewById(R.id.tv_adress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOrderPage(ShopApi.addressManageUrl);

                ChannelUtil.onEvent(getActivity(), "V100_mine_into_Receivingaddress");

            }
        });


        // 优惠券
        contentView.findViewById(R.id.rl_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openOrderPage(ShopApi.couponListV2Url);

                ChannelUtil.onEvent(getActivity(), "V128_mine_into_coupon");

            }
        });


        // 邀请码点击
        contentView.findViewById(R.id.btn_code).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {

                // Logged-out users get the same login prompt as openOrderPage, and nothing else
                // happens.
                if (!UserManager.getInstance(getActivity()).isLoggedIn()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.alc_mine_tishi));
                    builder.setMessage(getString(R.string.alc_mine_login_tip));
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginAction.launch(7, getActivity());
                        }
                    });
                    builder.setNegativeButton("否", null);
                    builder.show();
                    return;
                }

                //判断是否是分销商
                if (isPromoter) {
                    WebNavigator.openWebUrlInContext((Context) getActivity(), ShopApi.distributionPartnerUrl);
                    // 统计
                    ChannelUtil.onEvent(getActivity(), "V131_mine_mydistribution_click");
                } else {
                    WebNavigator.openWebUrlInContext((Context) getActivity(), ShopApi.becomePartnerUrl);
                    ChannelUtil.onEvent(getActivity(), "V131_mine_bedistribution_click");
                }
            }


        });

        //收益点击
        contentView.findViewById(R.id.rl_money).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // There is no login check here. The row is only made visible once an invite code
                // is known.
                WebNavigator.openWebUrlInContext((Context) getActivity(), ShopApi.distributionWithdrawUrl);

                ChannelUtil.onEvent(getActivity(), "V131_mine_myequidad_click");
            }
        });

    }

    /**
     * Two chained requests. The first response must be JSON with a "token" field, which is passed
     * to fetchUserInfo. A non-empty "ucode" from the second response marks the user as a promoter,
     * shows the code and earnings row, and caches the code under the key onViewCreated reads. Bad
     * JSON or a missing field throws inside the try blocks; the exception is printed and the page
     * stays unchanged. Only success responses are handled.
     */
    private void loadInviteCode(final String userId) {

        LoginShopApi.loginByUserId(getActivity(), userId, new StringCallback() {
            @Override
            public void onSuccess(final Response<String> response) {

                try {

                    JSONObject jsonObject1 = new JSONObject(response.body());
                    String token = jsonObject1.getString("token");

                    LoginShopApi.fetchUserInfo(getActivity(), token, new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject2 = new JSONObject(response.body());
                                String code = jsonObject2.getString("ucode");
                                if (!TextUtils.isEmpty(code)) {
                                    isPromoter = true;
                                    codeStatusView.setText(getString(R.string.alc_mine_wdyaoqingma));
                                    codeView.setText(code);
                                    moneyLayout.setVisibility(View.VISIBLE);
                                    SpUtil.put(getActivity(), "ALC_MAIN_MINE_CODE", code);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        });

    }

    /**
     * Logged-in users go straight to the URL. Otherwise a yes/no dialog appears, where "yes"
     * launches login and "no" just closes it.
     */
    private void openOrderPage(String url) {
        if (UserManager.getInstance(getActivity()).isLoggedIn()) {
            WebNavigator.openWebUrlInContext((Context) getActivity(), url);
        } else {


            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.alc_mine_tishi));
            builder.setMessage(getString(R.string.alc_mine_login_tip));
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginAction.launch(7, getActivity());
                }
            });
            builder.setNegativeButton("否", null);
            builder.show();
        }
    }


    /**
     * Needs a user with a non-empty id. The label changes only when error_code is 0 and the list
     * is non-empty; for example, three coupons shows 优惠券(3). Otherwise the current text stays.
     */
    private void loadCouponCount() {
        UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getId())) {
            return;
        }
        ShopApi.loadCoupons(getActivity(), userInfo.getId(), new JsonCallback<CouponBean>() {
            @Override
            public void onSuccess(Response<CouponBean> response) {
                if (response.body() != null && response.body().getError_code() == 0 && response.body().getList().size() > 0) {
                    couponView.setText("优惠券(" + response.body().getList().size() + ")");
                }
            }

        });
    }

    /**
     * Keeps the page in step with user-state broadcasts, whose action names come from the same
     * UserInfoProvider getters used in the filter.
     */
    private class UserReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action cannot be matched, so they are dropped.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(UserInfoProvider.getUserAccountName())) {
                // 此广播无需处理
            }
            else if (action.equals(UserInfoProvider.getUserEmail())) {
                // Resets every header field to its logged-out state, including the coupon label
                // and the invite status text. It then clears the SpUtil preferences, which removes
                // the cached invite code so it has to be fetched again later, and clears the HTTP
                // cache.
                avatarView.setImageBitmap(null);
                usernameView.setText(ResourceUtils.getString(R.string.alc_login_no_title));
                couponView.setText("优惠券");
                codeView.setText("");
                moneyLayout.setVisibility(View.GONE);
                isPromoter = false;
                codeStatusView.setText(getString(R.string.alc_mine_chengweihehuoren));
                SpUtil.clear(getActivity());

                //清除本地数据
                com.lzy.okgo.db.CacheManager.getInstance().clear();

                // The analytics user id is replaced with the id from UniqueIdHelper once it
                // arrives asynchronously.
                UniqueIdHelper.getInstance().fetchId(getActivity(), new UniqueIdHelper.Callback() {
                    @Override
                    public void onResult(String pushCode) {
                        DataPickManager.getInstance().setUserId(pushCode);
                    }
                });


            }
            else if (action.equals(UserInfoProvider.getUserLocale())) {
                LoginProxy.init(getActivity());
            }
            else if (action.equals(UserInfoProvider.getUserDeviceId())) {
                // Refills the header as onViewCreated does, but always calls loadInviteCode
                // without checking the cached code, and sets the analytics user id to the user's
                // id.
                UserInfo mUserInfo = UserManager.getInstance(getActivity()).getUserInfo();
                avatarView.setImageUrl(mUserInfo.getAvatar());
                if (TextUtils.isEmpty(mUserInfo.getNickname())) {
                    usernameView.setText("顺历用户" + mUserInfo.getId());
                } else {
                    usernameView.setText(mUserInfo.getNickname());
                }


                loadCouponCount();
                loadInviteCode(mUserInfo.getId());

                DataPickManager.getInstance().setUserId(mUserInfo.getId());
            }

        }
    }
}
