/*
 * Drives the calendar's top bar. It shows the month of a given date, hides the today button when
 * that date is today, and shows the user's avatar and nickname. Clicks are sent to a
 * TopActionListener, or start the user or login screens. The constructor finds the views and
 * registers a broadcast receiver only when the user service route is registered, then fills the
 * bar. Each broadcast refreshes the user info and may set pendingRefresh, which the next onResume
 * uses and clears. Call onDestroy so the receiver is unregistered and later broadcasts are
 * ignored.
 */
package com.velviria.almanac.perpetualcalendar.view.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.action.UserInfoProvider;
import com.velviria.almanac.action.UserNavigator;
import com.velviria.almanac.base.card.priority.CardConstants;
import com.velviria.almanac.base.card.priority.CardUtil;
import com.velviria.almanac.perpetualcalendar.R;
import com.velviria.almanac.util.analytics.EventTracker;
import com.velviria.almanac.util.date.DateUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;

import oms.mmc.liba_login.model.LoginAction;
import oms.mmc.liba_login.widget.image.SmartImageView;

/**
 * 日历顶部的控制器
 */
public class PerpetualTopControler implements View.OnClickListener {

    private final UserStateReceiver userReceiver;
    private boolean destroyed;
    /**
     * True only while userReceiver is registered with context. It keeps onDestroy from
     * unregistering a receiver that was never registered, or unregistering it twice.
     */
    private boolean receiverRegistered;

    private Context context;

    /**
     * Set by the receiver for the device-id action and cleared in onResume once
     * CardUtil.trackEnter has run.
     */
    private boolean pendingRefresh; // 是否等着刷新
    private Activity activity;

    private TopActionListener listener;

    private TextView dateText;
    private ImageView todayButton;
    private ImageView tuiaImage;
    private ImageView popupButton;
    private final SmartImageView avatarView;
    private final TextView nameText;
    private final View messageView;
    /**
     * Read from the broadcast's result extras. While it is true, onResume leaves pendingRefresh
     * set and does not track.
     */
    private boolean usercenterPerpetual;
    private String lastAction;

    public PerpetualTopControler(Activity activity,
                                 View topFrame,
                                 Calendar initDate,
                                 TopActionListener listener) {
        // The activity is used both as the Context for receivers and user lookups and as the
        // Activity handed to CardUtil.
        context = this.activity = activity;

        destroyed = false;
        userReceiver = new UserStateReceiver();
        IntentFilter userFilter = new IntentFilter();
        // The priority decides where this receiver runs among others when the broadcast is
        // ordered. That ordering matters because onReceive reads result extras that earlier
        // receivers may have set.
        userFilter.setPriority(CardConstants.RECEIVER_PRIORITY);
        // When the route is absent, no receiver is registered and the bar's user info is filled
        // only once, by the constructor.
        if (ModuleRegistry.isRegistered("/user/service/main")) {
            userFilter.addAction(UserInfoProvider.getUserDeviceId());
            userFilter.addAction(UserInfoProvider.getUserLocale());
            userFilter.addAction(UserInfoProvider.getUserEmail());
            context.registerReceiver(userReceiver, userFilter);
            receiverRegistered = true;
        }

        dateText = (TextView) topFrame.findViewById(R.id.alc_calendar_toobar_date_text);
        todayButton = (ImageView) topFrame.findViewById(R.id.alc_menu_today);
        tuiaImage = (ImageView) topFrame.findViewById(R.id.alc_menu_tuia_img);
        popupButton = (ImageView) topFrame.findViewById(R.id.alc_menu_calendar_popup);
        avatarView = (SmartImageView) topFrame.findViewById(R.id.alc_calendar_toobar_user_avatarImage);
        nameText = (TextView) topFrame.findViewById(R.id.alc_calendar_toobar_user_name);
        messageView = topFrame.findViewById(R.id.alc_calendar_toobar_user_message);

        this.listener = listener;

        // Hidden from the start. Nothing in this class makes it visible again.
        tuiaImage.setVisibility(View.GONE);

        dateText.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        tuiaImage.setOnClickListener(this);
        popupButton.setOnClickListener(this);
        messageView.setOnClickListener(this);

        // Fills the bar right away so it reflects initDate before any later setDate call.
        setDate(initDate);
        updateTodayVisibility(initDate);
        refreshUserInfo();
    }

    public void onResume() {
        // If the device-id broadcast arrived with usercenter_perpetual false, the next onResume
        // tracks once and clears the flag. If it arrived with true, nothing happens and the flag
        // stays set.
        if (pendingRefresh && !usercenterPerpetual) {
            CardUtil.trackEnter(activity);
            pendingRefresh = false;
        }
    }

    public void setDate(Calendar calendar) {
        if (calendar == null) {
            return;
        }

        if (dateText != null) {
            // The time is passed as epoch seconds (millis / 1000) and shown as a four-digit year
            // plus a two-digit month. A null dateText skips this silently.
            String s = DateUtils.formatTime(calendar.getTimeInMillis() / 1000, "yyyy年MM月");
            dateText.setText(s);
        }
    }

    public void updateTodayVisibility(Calendar calendar) {
        if (calendar == null) {
            return;
        }

        // The today button shows only for dates other than today, since clicking it (action 1) has
        // no use when today is already shown.
        if (DateUtils.isToday(calendar)) {
            todayButton.setVisibility(View.GONE);
        } else {
            todayButton.setVisibility(View.VISIBLE);
        }
    }

    public void onDestroy() {
        destroyed = true;

        if (userReceiver != null && receiverRegistered) {
            context.unregisterReceiver(userReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * 个人中心的回调接口
     */
    private class UserStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After onDestroy, broadcasts that are still delivered change nothing.
            if (destroyed)
                return;

            // User info is refreshed before the intent is checked, so even a null intent or action
            // updates the avatar and name.
            refreshUserInfo();

            if (intent == null || intent.getAction() == null)
                return;
            // Passing true makes getResultExtras return an empty Bundle rather than null when no
            // extras were set, so reading the flag with default false is safe.
            Bundle bundle = getResultExtras(true);
            usercenterPerpetual = bundle.getBoolean("usercenter_perpetual", false);
            lastAction = intent.getAction();
            if (lastAction.equals(UserInfoProvider.getUserDeviceId())) {
                pendingRefresh = true;
            }
        }
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Any exception from the provider or the views is printed. The bar then keeps whatever it
        // showed before.
        try {
            String avatarUrl = UserInfoProvider.getUserAvatar(context);
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatarView.setImageUrl(avatarUrl);
            } else {
                avatarView.setImageResource(R.drawable.liba_login_image_avatar);
            }

            String name = UserInfoProvider.getUserNickname(context);
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            } else {
                // Falls back to the default title first. A logged-in user without a nickname then
                // gets a separate placeholder text in its place.
                nameText.setText(R.string.alc_login_no_title);
                if (UserInfoProvider.isLoggedIn(context)) {
                    nameText.setText("未设置昵称");
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public interface TopActionListener {
        void onAction(@PerpetualTopBarAction int action);
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click is ignored, including the message view's user and login
        // navigation.
        if (listener == null) {
            return;
        }

        if (v == dateText) {
            // Codes sent to the listener are 0 for the date text, 1 for the today button and 3 for
            // the popup button.
            listener.onAction(0);
        } else if (v == todayButton) {
            listener.onAction(1);
        } else if (v == popupButton) {
            listener.onAction(3);
        } else if (v == messageView) {
            // Logged-in users go to the user main page and others to the login screen. Each click
            // is first reported as a login-guide event marked with the login state.
            if (UserInfoProvider.isLoggedIn(context)) {
                EventTracker.onLoginGuide(context, "万年历_已登录");
                UserNavigator.openUserMain();
            } else {
                EventTracker.onLoginGuide(context, "万年历_未登录");
                LoginAction.launch(7, context);
            }
        }
    }

    /**
     * SOURCE retention keeps the annotation out of the class files, so it only documents the int
     * parameter of onAction.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PerpetualTopBarAction {

    }

}
