/*
 * Personal center screen that shows avatar, nickname, score, favorite count and red dots for
 * unread messages and rewards, and sends each tapped row to its own screen. onCreate registers a
 * broadcast receiver whose handler records flags and reloads user info; onResume applies those
 * flags, refreshes the score through the base class and redraws the user header. The reward dot
 * state is kept in preferences, checked with the server in onActivityCreated, and cleared when the
 * reward row is tapped. Requests are tagged with the class's simple name and cancelled in
 * onDestroy, where the receiver is also unregistered.
 */
package com.velviria.almanac.user.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.velviria.almanac.base.card.priority.CardConstants;
import com.velviria.almanac.base.card.priority.CardUtil;
import com.velviria.almanac.almanac.route.AlmanacModuleFacade;
import com.velviria.almanac.almanac.route.AlmanacNavigator;
import com.velviria.almanac.setting.SettingNavigator;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.action.UserNavigator;
import com.velviria.almanac.user.R;
import com.velviria.almanac.user.api.UserApi;
import com.velviria.almanac.user.mission.MissionActionHandler;
import com.velviria.almanac.util.alc.KeyboardUtil;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.common.PreferenceUtils;
import com.velviria.almanac.util.common.ResourceUtils;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpRequestManager;

import oms.mmc.channel.ChannelUtil;
import oms.mmc.liba_login.base.LoginProxy;
import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.model.UserInfo;
import oms.mmc.liba_login.model.UserManager;
import oms.mmc.liba_login.widget.image.SmartImageView;
import oms.mmc.pay.MMCPayActivity;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.util.ConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容介绍：用户的个人中心
 */
@Route(path = "/user/frag/usercenter")
public class UserCenterFragment extends BaseUserCenterFragment {
    /**
     * Read in onViewCreated and reloaded by the receiver; updateUserView draws the header from it.
     */
    private UserInfo userInfo;//用户信息(用户头像+昵称)
    private SmartImageView avatarView;//头像
    private TextView usernameView;
    private TextView favoriteCountView;//收藏数
    private TextView loginDesView;//登录描述
    private ImageButton backButton;
    private View scoreMarketLayout;
    private View messageLayout;
    private View getScoreLayout;
    private View feedLayout;
    private View goMarketLayout;
    private View rewardLayout;
    private ImageView messageDot;
    private ImageView rewardDot;
    private MissionActionHandler taskManager;
    /**
     * Set by the receiver on the account-name action and consumed once in onResume by
     * CardUtil.trackEnter.
     */
    private boolean needRefreshCard;//是否刷新卡片信息
    /**
     * When true, onViewCreated shows the back button and hides the bottom view.
     */
    private boolean noNeedBack = false;//是否返回
    /**
     * True once the reward dot has been shown; passed to markTipsRead when the reward row is
     * opened.
     */
    private boolean rewardAvailable = false;//是否有奖励项
    /**
     * Set by the receiver on the email action and consumed once in onResume by CardUtil.trackExit.
     */
    private boolean needRemoveCard;
    /**
     * Created in onCreate; onDestroy unregisters it only when it is non-null.
     */
    private UserActionReceiver receiver = null;

    /**
     * 新建中心
     *
     * @param nobback
     * @return
     */
    public static Fragment newInstance(boolean nobback) {
        // The flag is stored under "noNeedBack", the key onCreate reads back; a fragment created
        // without arguments keeps false.
        UserCenterFragment userCenterFragment = new UserCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("noNeedBack", nobback);
        userCenterFragment.setArguments(bundle);
        return userCenterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new UserActionReceiver();
        if (getArguments() != null) noNeedBack = getArguments().getBoolean("noNeedBack", false);
        IntentFilter intentFilter = new IntentFilter();
        // The filter priority sets this receiver's place among others when these actions are sent
        // as ordered broadcasts.
        intentFilter.setPriority(CardConstants.PRIORITY);
        intentFilter.addAction(UserInfoProvider.getUserLocale());
        intentFilter.addAction(UserInfoProvider.getUserAccountName());
        intentFilter.addAction(UserInfoProvider.getUserDeviceId());
        intentFilter.addAction(UserInfoProvider.getUserEmail());
        // Registered on the activity rather than the fragment, so onDestroy must unregister it
        // before the fragment goes away.
        getActivity().registerReceiver(receiver, intentFilter);//注册监听
    }

    private class UserActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equals(UserInfoProvider.getUserAccountName())) {
                    //need to refresh card
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("usercenter_perpetual", true);
                    // Result extras travel along an ordered broadcast, so receivers after this one
                    // see "usercenter_perpetual" set to true.
                    setResultExtras(bundle);
                    needRefreshCard = true;
                } else if (action.equals(UserInfoProvider.getUserEmail())) {
                    needRemoveCard = true;
                }
                // This check stands apart from the chain above, so a locale action re-initialises
                // LoginProxy on its own.
                if (action.equals(UserInfoProvider.getUserLocale())) {
                    LoginProxy.init(getActivity());
                }
                // Every action with a non-null name reloads userInfo, so the next updateUserView
                // shows current data.
                userInfo = UserManager.getInstance(getActivity()).getUserInfo();
            }
        }
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alc_fragment_user_center, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.alc_user_setting).setOnClickListener(this);//设置
        backButton = (ImageButton) view.findViewById(R.id.alc_user_center_back);
        backButton.setOnClickListener(this);
        avatarView = (SmartImageView) view.findViewById(R.id.alc_user_center_avatar);
        avatarView.setOnClickListener(this);
        usernameView = (TextView) view.findViewById(R.id.alc_user_center_login_username);
        usernameView.setOnClickListener(this);
        loginDesView = (TextView) view.findViewById(R.id.alc_user_center_login_des);
        loginDesView.setOnClickListener(this);
        // scoreText is the base-class field; assigning it here lets refreshScore in onResume
        // update it.
        scoreText = (TextView) view.findViewById(R.id.alc_user_center_bottom_score);
        favoriteCountView = (TextView) view.findViewById(R.id.alc_user_center_bottom_favorite);
        scoreMarketLayout = view.findViewById(R.id.alc_user_center_score_market_layout);
        scoreMarketLayout.setOnClickListener(this);
        messageLayout = view.findViewById(R.id.alc_user_center_message_layout);
        messageLayout.setOnClickListener(this);
        messageDot = (ImageView) view.findViewById(R.id.alc_user_center_bottom_message_iv);
        rewardDot = (ImageView) view.findViewById(R.id.alc_user_center_bottom_reward_iv);
        getScoreLayout = view.findViewById(R.id.alc_user_center_get_score_layout);//获取积分
        getScoreLayout.setOnClickListener(this);
        rewardLayout = view.findViewById(R.id.alc_user_center_reward_layout);
        rewardLayout.setOnClickListener(this);
        feedLayout = view.findViewById(R.id.alc_user_center_user_feed_layout);
        feedLayout.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        goMarketLayout = view.findViewById(R.id.alc_user_center_go_market_layout);
        view.findViewById(R.id.alc_user_center_bottom_favorite_des).setOnClickListener(this);
        goMarketLayout.setOnClickListener(this);
        favoriteCountView.setOnClickListener(this);
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        // Created here, before onResume and onStop use it.
        taskManager = new MissionActionHandler();

        view.findViewById(R.id.alc_user_center_ziri_layout).setOnClickListener(this);
        String showString = ConfigUtil.getConfigValue(getActivity(), "alc_usercenter_for_mm");
        if (showString != null) {
            try {
                JSONObject json = new JSONObject(showString);
                boolean isShow = json.optBoolean("isOpen");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a fragment built with noNeedBack true gets a visible back button and no bottom
        // view.
        if (noNeedBack) {
            backButton.setVisibility(View.VISIBLE);
            view.findViewById(R.id.bottom_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a pending mission action is handled when the user returns to
        // this screen.
        taskManager.checkPendingAction(getActivity());
        refreshScore();
        int favoriteCount = AlmanacModuleFacade.getCount(getActivity());
        favoriteCountView.setText(String.valueOf(favoriteCount));

        this.updateUserView();
        // The message dot follows the count of unconfirmed messages: shown for 1 or more, hidden
        // for 0.
        if (PreferenceUtils.getUnconfirmedCount(getActivity()) > 0) {
            messageDot.setVisibility(View.VISIBLE);
        } else {
            messageDot.setVisibility(View.GONE);
        }
        // Flags the receiver set while this screen was hidden take effect here, once each, and are
        // then cleared.
        if (needRefreshCard) {
            CardUtil.trackEnter(getActivity());
            needRefreshCard = false;
        }
        if (needRemoveCard) {
            CardUtil.trackExit(getActivity());
            needRemoveCard = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        taskManager.onAppBackground(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // While the preference is false the server is asked whether a reward is waiting; a status
        // of 1 shows the dot and stores true, so later creations show the dot without a request.
        if (!PreferenceUtils.isUserRewardRedShow(getActivity())) {
            // rewardDot was found in onViewCreated, which runs before this method, so the callback
            // can show it.
            UserApi.markTipsRead(getActivity(), this.getClass().getSimpleName(), new HttpCallback<String>() {
                @Override
                public void onSuccess(String json) {
                    super.onSuccess(json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int status = jsonObject.optInt("status", 0);
                        if (status == 1) {
                            rewardAvailable = true;
                            rewardDot.setVisibility(View.VISIBLE);
                            PreferenceUtils.setUserRewardRedShow(getActivity(), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, false);

        } else {
            rewardAvailable = true;
            rewardDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the requests tagged with the class's simple name, such as the markTipsRead call
        // in onActivityCreated.
        HttpRequestManager.getInstance(getActivity()).cancel(this.getClass().getSimpleName());
        if(receiver!=null)
            getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 刷新用户头像、昵称和登录描述
     */
    private void updateUserView() {
        // Logged in, the avatar and nickname come from userInfo; logged out, the avatar is
        // cleared, the default title is shown, and the LoginProxy token text appears under it only
        // when non-empty.
        if (UserManager.getInstance(getActivity()).isLoggedIn()) {
            avatarView.setImageUrl(userInfo.getAvatar());//用户头像
            usernameView.setText(userInfo.getNickname());//用户昵称
            loginDesView.setVisibility(View.GONE);
        } else {
            avatarView.setImageBitmap(null);
            usernameView.setText(ResourceUtils.getString(R.string.alc_login_no_title));
            String logout = LoginProxy.getToken(getActivity());
            if (!TextUtils.isEmpty(logout)) {
                loginDesView.setVisibility(View.VISIBLE);
                loginDesView.setText(logout);
            } else {
                loginDesView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in onViewCreated; the ziri and
        // setting rows are matched by id because no field holds them.
        if (v == backButton) { //back
            EventTracker.onCenterClick(getActivity(), "返回");
            getActivity().finish();
        } else if (v == scoreMarketLayout || v == scoreText) { //score market
            EventTracker.onCenterClick(getActivity(), "积分商城");
            openScoreMall();//进入积分商城
        } else if (v == getScoreLayout) { //get score
            EventTracker.onCenterClick(getActivity(), "积分任务");
            UserNavigator.openTask(getActivity());
        } else if (v == feedLayout) { //open feedback
            EventTracker.onCenterClick(getActivity(), "反馈");
            KeyboardUtil.openFeedback(getActivity());
        } else if (v == goMarketLayout) {
            // Starts MMCPayActivity with a PayIntentParams parcel stored under the
            // "com_velviria_pay_intent_params" key.
            Intent intent = new Intent(getActivity(), MMCPayActivity.class);
            Bundle extra = new Bundle();

            PayIntentParams params = new PayIntentParams();
            // The payment carries the device id, not the user id.
            params.deviceId = KeyboardUtil.getDeviceId(getActivity());
            params.productId = "alc_mm_reward";
            params.serviceContent = new MMCPayController.ServiceContent(1, "");
            params.productName = getString(R.string.alc_user_center_shopname);
            params.productDescription = getString(R.string.alc_user_center_shopname);
            params.price = 20;
            params.wxPayEnabled = true;
            params.shipmentInfo = null;
            params.aliPayEnabled = true;
            params.unionPayEnabled = true;
            params.autoFinish = true;


            extra.putParcelable("com_velviria_pay_intent_params", params);
            intent.putExtras(extra);
            startActivity(intent);
        } else if (v == usernameView || v == avatarView || v == loginDesView) {
            EventTracker.onCenterClick(getActivity(), "用户个人信息");
            // Username, avatar and description all open the login screen through
            // LoginAction.launch with 1.
            LoginAction.launch(1, this.getActivity());//未登录->登录界面
        } else if (v.getId() == R.id.alc_user_center_ziri_layout) {
            EventTracker.onCenterClick(getActivity(), "择日收藏");
            AlmanacNavigator.openZeriCollect();
        } else if (v == messageLayout) {
            EventTracker.onCenterClick(getActivity(), "我的消息");
            UserNavigator.openMessage(getActivity());
        } else if (v == rewardLayout) {
            EventTracker.onCenterClick(getActivity(), "我的奖励");
            // The dot is hidden and the preference cleared before opening, so onActivityCreated
            // shows it again only if the server reports a reward again.
            rewardDot.setVisibility(View.GONE);
            PreferenceUtils.setUserRewardRedShow(getActivity(), false);
            // No callback is passed, and rewardAvailable is the last argument, where
            // onActivityCreated passes false.
            UserApi.markTipsRead(getActivity(), this.getClass().getSimpleName(), null, rewardAvailable);
            UserNavigator.openReward(getActivity(), null);
        } else if (v.getId() == R.id.rl_qifumingdeng) {
            ChannelUtil.onEvent(getActivity(), "mingdeng_click_in", "我的祈福明灯进入");
        } else if (v.getId() == R.id.alc_user_setting) {
            SettingNavigator.openSettingMain(getActivity());
        }
    }
}
