/*
 * Reports user actions as analytics events through MobclickAgent.onEvent. Each static method is
 * bound to one fixed event ID and passes either the caller's label or a label built from its
 * arguments. The methods share no state and may be called in any order, and the Context is passed
 * straight through. A few methods filter or reshape their input first: two send nothing when
 * DeviceIdUtil.isConnected reports no connection, one strips the query string from a URL, and
 * several map int or boolean codes to fixed labels.
 */
package com.velviria.almanac.util.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.almanac.util.alc.AppEditionUtils;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.util.DeviceIdUtil;

public class EventTracker {

    //通知相关
    public static void trackEvent(Context context, int type) {
        // The int is sent as its decimal string, so type 3 is recorded under alc_jump_protocol
        // with label "3".
        MobclickAgent.onEvent(context, "alc_jump_protocol", String.valueOf(type));
    }

    public static void onNoticeRead(Context context, String date) {
        // The date string is passed through unchanged as the label of noticeread.
        MobclickAgent.onEvent(context, "noticeread", date);
    }

    public static void onNoticeReadAll(Context context) {
        MobclickAgent.onEvent(context, "noticereadall");
    }

    public static void onRecommendAppClick(Context context, String mAppPkgName) {
        // The caller's package name becomes the label, so counts split by recommended app.
        MobclickAgent.onEvent(context, "weth_tuijian_app", mAppPkgName);
    }

    public static void onJishiClick(Context context, String label) {
        // The label is taken as given, with no prefix or mapping.
        MobclickAgent.onEvent(context, "jishiclicked", label);
    }

    //日程相关
    public static void onScheduleViewed(Context context) {
        MobclickAgent.onEvent(context, "scheduleViewed");
    }

    public static void onScheduleEdit(Context context) {
        MobclickAgent.onEvent(context, "scheduleEdit");
    }

    public static void onScheduleDelete(Context context) {
        MobclickAgent.onEvent(context, "scheduleDelete");
    }

    public static void onAddJishi(Context context, String label) {
        // The caller's label is used as is, unlike the prefixed center and points events further
        // down.
        MobclickAgent.onEvent(context, "addJishi", label);
    }


    public static void onJishiSearch(Context context) {
        MobclickAgent.onEvent(context, "jishiSearch");
    }

    //节日相关
    public static void onFestivalViewed(Context context) {
        MobclickAgent.onEvent(context, "festivalViewed");
    }

    //备忘相关
    public static void onMemoViewed(Context context) {
        MobclickAgent.onEvent(context, "memoViewed");
    }

    public static void onMemoEdit(Context context) {
        MobclickAgent.onEvent(context, "memoEdit");
    }

    public static void onMemoDelete(Context context) {
        MobclickAgent.onEvent(context, "memoDelete");
    }


    //每日黄历相关
    public static void onHuangliPaging(Context context, int num) {
        // num is sent as its decimal string, so paging to item 2 reports label "2".
        MobclickAgent.onEvent(context, "huangli_pagingone", String.valueOf(num));
    }

    //悦历
    public static void onYueliClick(Context context) {
        MobclickAgent.onEvent(context, "yueli_click");
    }

    //web
    public static void onCopyClick(Context context) {
        // Copy actions reuse onWebShare with a fixed label, so they are counted under webShare
        // rather than under an event ID of their own.
        onWebShare(context, "复制");
    }

    public static void onWebShare(Context context, String label) {
        // Every share channel arrives under the one event webShare and is told apart only by its
        // label.
        MobclickAgent.onEvent(context, "webShare", label);
    }

    //有声日历来源
    public static void onTodayVoice(Context context, String label) {
        // The label names where the voice calendar was opened from, and it is passed through
        // untouched.
        MobclickAgent.onEvent(context, "alc_today_voice", label);
    }

    //天气相关点击
    public static void onWeatherClick(Context context, String label) {
        MobclickAgent.onEvent(context, "weather_clicked", label);
    }

    public static void onZeriCateClick(Context context, String label) {
        MobclickAgent.onEvent(context, "zeri_cate", label);
    }

    public static void onCardSignIn(Context context) {
        MobclickAgent.onEvent(context, "alc_card_signin");
    }

    public static void onDesktopNotifyDialog(Context context, String label) {
        MobclickAgent.onEvent(context, "desktop_notify_dialog", label);
    }

    public static void onWeatherRequest(Context context, String label) {
        MobclickAgent.onEvent(context, "weather_request", label);
    }

    public static void onWeatherRequestFail(Context context, String date) {
        // Failures are reported only while connected, so requests that failed because the device
        // was offline are not counted.
        if (DeviceIdUtil.isConnected(context)) {
            MobclickAgent.onEvent(context, "weather_request_fail", date);
        }
    }

    public static void onWeatherMainView(Context context) {
        MobclickAgent.onEvent(context, "weather_mainview");
    }

    public static void onShareLeadPic(Context context, String label) {
        MobclickAgent.onEvent(context, "share_alc_leadpic", label);
    }

    //黄历下拉展示
    public static void onHuangliScrollDown(Context v, String time) {
        // The label is a fixed text prefix followed by the caller's time string.
        MobclickAgent.onEvent(v, "hl_scrolldown", "下拉黄历页面:" + time);
    }

    //个人中心界面的点击
    public static void onCenterClick(Context context, String label) {
        // A fixed prefix is put in front of the label, so the label "x" is recorded with that
        // prefix immediately followed by x.
        MobclickAgent.onEvent(context, "center_clicked", "个人中心点击_" + label);
    }

    public static void onPointsClick(Context context, String label) {
        // Prefixed the same way as center clicks, but under the event jifen_clicked.
        MobclickAgent.onEvent(context, "jifen_clicked", "用户积分页面的点击_" + label);
    }

    public static void onMsgAllRead(Context context, String label) {
        // The label is a fixed prefix plus the caller's label.
        MobclickAgent.onEvent(context, "msg_allread", "用户消息_点击全部已读_" + label);
    }

    public static void onMsgReplyClick(Context context) {
        MobclickAgent.onEvent(context, "msg_reply_clicked", "在我的消息页面点击去回复");
    }

    //摇一摇
    public static void onShakeSetting(Context context, boolean shakeGoto) {
        // true and false map to two fixed labels, and both states are sent under the event ID
        // setting_shake_off.
        MobclickAgent.onEvent(context, "setting_shake_off", "设置摇一摇：" + (shakeGoto ? "打开" : "关闭"));
    }

    /**
     * webview的统计
     */
    public static void onWebviewResult(Context mContext, boolean isSuccess, String urlStr) {
        // Nothing is recorded while offline, so these counts cover only connected sessions.
        if (!DeviceIdUtil.isConnected(mContext)) {
            return;
        }
        if (isSuccess) {
            if (!TextUtils.isEmpty(urlStr)) {
                // Everything from the first "?" on is dropped, so "a.html?x=1&y=2" is reported as
                // "a.html".
                if (urlStr.contains("?")) {
                    int index = urlStr.indexOf("?");
                    urlStr = urlStr.substring(0, index);
                }
            }
            // The GM edition sends a fixed label without the URL. Other editions append the
            // stripped URL, and a null urlStr is concatenated as the text "null".
            MobclickAgent.onEvent(mContext, "webview_success", AppEditionUtils.isGmVersion(mContext) ? "GM版本," : ("CN版本,有网情况下，打开网页成功，连接是：" + urlStr));
        } else {
            if (!TextUtils.isEmpty(urlStr)) {
                // The failure branch strips the query the same way as the success branch before
                // building the webview_fail label.
                if (urlStr.contains("?")) {
                    int index = urlStr.indexOf("?");
                    urlStr = urlStr.substring(0, index);
                }
            }
            MobclickAgent.onEvent(mContext, "webview_fail", AppEditionUtils.isGmVersion(mContext) ? "GM版本," : ("CN版本,有网情况下，打开网页失败，连接是:" + urlStr));
        }
    }

    public static void onYijiType(Context context, String label) {
        MobclickAgent.onEvent(context, "huangli_yiji_type",label);
    }

    //黄历解析，广告统计
    public static void onAdHuangliExplain(Context context, String label) {
        MobclickAgent.onEvent(context, "ad_huangli_jiexi", label);
    }

    public static void onPushTrack(Context context, String label) {
        MobclickAgent.onEvent(context, "push_track", "push_" + label);
    }

    public static void onAppTag(Context context, String label) {
        MobclickAgent.onEvent(context, "V528_app_tag", label);
    }

    public static void onPushClick(Context context) {
        MobclickAgent.onEvent(context, "V528_app_push_click");
    }

    public static void onAppPush(Context context, String label) {
        MobclickAgent.onEvent(context,"V528_app_push",label);
    }

    public static void onYijiClick(Context context, int i) {
        // Only i == 1 yields the first label, and every other value yields the second.
        MobclickAgent.onEvent(context, "V529_yiji_click", i == 1 ? "吉日查询" : "收藏详情");
    }

    public static void onNewClick(Context context, int i) {
        // As in onYijiClick, any value other than 1 falls to the second label.
        MobclickAgent.onEvent(context, "V529_new_click", i == 1 ? "点击内容" : "点击更多");
    }

    public static void onYunshiClick(Context context, int i) {
        // Values outside 1–4 keep the label "default", so an unexpected code is still counted.
        String label = "default";
        switch (i) {
            case 1:
                label = "编辑";
                break;
            case 2:
                label = "定制个人运势";
                break;
            case 3:
                label = "下拉";
                break;
            case 4:
                label = "更多详情";
                break;
        }
        MobclickAgent.onEvent(context, "V529_yunshi_click", label);
    }

    public static void onYijiZeriType(Context context) {
        MobclickAgent.onEvent(context,"huangli_yijizeri_type");
    }

    public static void onPrizeClick(Context context, int i) {
        // Codes 3, 4 and 5 all produce the same label, and any code other than 2–6 is reported as
        // "default".
        String label = "default";
        switch (i) {
            case 2:
                label = "已领取";
                break;
            case 3:
                label = "已兑换";
                break;
            case 4:
                label = "已兑换";
                break;
            case 5:
                label = "已兑换";
                break;
            case 6:
                label = "已过期";
                break;
        }
        // All prize states share the single event ID V540_prize1_click.
        MobclickAgent.onEvent(context, "V540_prize1_click", label);
    }

    public static void onTianguanClose(Context context, boolean isOpen) {
        // The boolean is reported as one of two fixed labels under V540_tianguan_close.
        MobclickAgent.onEvent(context, "V540_tianguan_close", isOpen ? "开启" : "关闭");
    }

    public static void onTianguanClick(Context context) {
        MobclickAgent.onEvent(context, "V540_tianguan_click");
    }

    public static void onTongzhiClick(Context context, boolean isOpen) {
        // Open and closed states map to two fixed labels.
        MobclickAgent.onEvent(context, "V540_tongzhi_click", isOpen ? "打开" : "关闭");
    }

    public static void onTianguanContentClick(Context context, String time) {
        // The caller's time string is the label, so clicks are grouped by that value.
        MobclickAgent.onEvent(context, "V541_tianguancontent_click", time);
    }

    public static void onShoucangClick(Context context) {
        MobclickAgent.onEvent(context, "V541_shoucang_click");
    }

    public static void onZeriDetailRichQ(Context context, String date) {
        MobclickAgent.onEvent(context, "V541_zeri_detail_richeng", date);
    }

    public static void onZeriDetailHunjiashu(Context context) {
        MobclickAgent.onEvent(context, "V541_zeri_detail_hunjiashu");
    }

    public static void onJiriIconClick(Context context, String label) {
        MobclickAgent.onEvent(context, "V541_jiri_icon_click", label);
    }

    public static void onZeriJiClick(Context context) {
        MobclickAgent.onEvent(context, "V541_zeri_ji_click");
    }

    public static void onZeriShengriOn(Context context) {
        MobclickAgent.onEvent(context, "V541_zeri_shengri_on");
    }

    public static void onZeriDetail(Context context, String label) {
        // The detail label is passed through, and the sibling methods send a date or type under
        // their own event IDs.
        MobclickAgent.onEvent(context, "V541_zeri_detail", label);
    }

    public static void onZeriDetailZhengming(Context context, String date) {
        MobclickAgent.onEvent(context, "V541_zeri_detail_zhengming", date);
    }

    public static void onZeriDetailShai(Context context, String date) {
        MobclickAgent.onEvent(context, "V541_zeri_detail_shai", date);
    }

    public static void onBanshiIconClick(Context context, String type) {
        MobclickAgent.onEvent(context, "V541_banshi_icon_click", type);
    }

    public static void onBanshiIconRichQ(Context context, String date) {
        MobclickAgent.onEvent(context, "V541_banshi_icon_richeng", date);
    }

    public static void onBanshiIconZhengming(Context context, String type) {
        MobclickAgent.onEvent(context, "V541_banshi_icon_zhengming", type);
    }

    public static void onBanshiIconShai(Context context, String date) {
        MobclickAgent.onEvent(context, "V541_banshi_icon_shai", date);
    }

    public static void onZeriMarryAsk(Context context, String type) {
        MobclickAgent.onEvent(context, "V549_zeri_marry_ask", type);
    }

    public static void onDesktopEmpty(Context context, String city) {
        // The city name becomes the label, so empty-desktop events can be counted per city.
        MobclickAgent.onEvent(context, "V542_desktop_empty", city);
    }

    public static void onLoginGuide(Context context, String type) {
        MobclickAgent.onEvent(context, "v550_login_guide", type);
    }

    public static void onCardDetail(Context context, String city) {
        MobclickAgent.onEvent(context, "v551_card_detail", city);
    }

    public static void onCardManage(Context context, String operator) {
        // operator is passed through as the label of v551_card_manage.
        MobclickAgent.onEvent(context, "v551_card_manage", operator);
    }

    public static void onTodayDetail(Context context, String city) {
        MobclickAgent.onEvent(context, "v551_today_detail", city);
    }

    public static void onCardAddDelete(Context context, String type) {
        MobclickAgent.onEvent(context, "v551_card_add_delete", type);
    }

    public static void onAdAllClick(Context context, String type) {
        // type labels every ad click under the single event v547_ad_all_click.
        MobclickAgent.onEvent(context, "v547_ad_all_click", type);
    }

    public static void onZrAd(Context context, String type) {
        MobclickAgent.onEvent(context, "V542_zr_ad", type);
    }

    public static void onYggy(Context context, String label) {
        MobclickAgent.onEvent(context, "V542_yggy", label);
    }

    public static void onWapLogin(Context context, String ct) {
        // ct is sent unchanged as the label of V542_waplogin.
        MobclickAgent.onEvent(context,"V542_waplogin",ct);
    }
}
