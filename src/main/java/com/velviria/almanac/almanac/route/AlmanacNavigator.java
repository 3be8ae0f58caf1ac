/*
 * Central set of static navigation helpers for the almanac pages. Most build a RouterBuilder for a
 * fixed almanac activity route, put arguments under ext_data and ext_data_1 to ext_data_5, and
 * navigate, so a receiving page finds each argument only under the key used here. The ForResult
 * variants, openYunshi and the two event-page methods start for a result only when the Context is
 * an Activity, and otherwise fall back to a plain start that returns nothing. The event pages go
 * through WebNavigator instead of RouterBuilder.
 */
package com.velviria.almanac.almanac.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velviria.alg.lunar.Lunar;
import com.velviria.almanac.RouterBuilder;
import com.velviria.almanac.web.WebNavigator;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 黄历跳转集中类
 */

public final class AlmanacNavigator {

    /**
     * @param context
     * @param time 时间
     * @param curDateTag 当前时间标记
     */
    public static void openEventPage(Context context, long time, String curDateTag) {
        // An Activity starts the page for a result with request code 598; any other Context,
        // including null, takes the plain WebNavigator call, which receives no Context at all.
        if (context instanceof Activity) {
            WebNavigator.openWebForResult((Activity) context, curDateTag, time, 598);
        } else {
            WebNavigator.openWebWithIdAndTime(curDateTag, time);
        }
    }

    /**
     * @param context
     * @param time 时间
     * @param curDateTag 当前时间标记
     */
    public static void openEventPageAlt(Context context, long time, String curDateTag) {
        if (context instanceof Activity) {
            // Identical to openEventPage except for request code 599.
            WebNavigator.openWebForResult((Activity) context, curDateTag, time, 599);
        } else {
            WebNavigator.openWebWithIdAndTime(curDateTag, time);
        }
    }

    /**
     * 打开罗菲方位
     * @param context
     * @param calendar 时间
     * @param viewType
     */
    public static void openLuofei(Context context, Calendar calendar, int viewType) {
        // calendar is read through getTimeInMillis, so a null Calendar throws NullPointerException
        // before any navigation.
        RouterBuilder.forPath("/almanac/activity/luofei")
                .withLong("ext_data", calendar.getTimeInMillis())
                .withInt("ext_data_1", viewType)
                .navigate(context);
    }

    /**
     * 打开罗盘
     *
     * @param context
     * @param calendar
     */
    public static void openLuopan(Context context, Calendar calendar) {
        RouterBuilder.forPath("/almanac/activity/luopan").withLong("ext_data", calendar.getTimeInMillis())
                .navigate(context);
    }

    /**
     * 启动罗盘界面
     *
     * @param context
     * @param calendar
     */
    public static void openLuopanPage(Context context, Calendar calendar) {
        // Delegates unchanged to openLuopan, so both open the same route with the same extras.
        openLuopan(context, calendar);
    }

    /**
     * 选择日子主页面
     * @param context
     */
    public static void openZeriMain(Context context) {
        RouterBuilder.forPath("/almanac/activity/zerimain")
                .withBoolean("ext_data",true)
                .navigate(context);
    }

    /**
     * Uses request code 595 when given an Activity; any other Context falls back to openZeriMain,
     * with the same ext_data flag but no result.
     */
    public static void openZeriMainForResult(Context context) {
        if (context instanceof Activity) {
            RouterBuilder.forPath("/almanac/activity/zerimain")
                    .withBoolean("ext_data",true)
                    .navigateForResult((Activity) context, 595);
        } else {
            openZeriMain(context);
        }
    }

    /**
     * 选择日子主页
     *
     * @param context
     */
    public static void openZeriHome(Context context) {
        // Same route and ext_data flag as openZeriMain.
        RouterBuilder.forPath("/almanac/activity/zerimain")
                .withBoolean("ext_data",true)
                .navigate(context);
    }

    public static void openZeShiSpecial(Context context, Serializable item, long time) {
        // A null item is skipped by withSerializable, so the page then receives only ext_data_2.
        RouterBuilder.forPath("/almanac/activity/zeshispecial")
                .withSerializable("ext_data",item)
                .withLong("ext_data_2",time)
                .navigate(context);
    }

    /**
     * 打开择日详情页面
     *
     * @param context
     * @param goodDay
     * @param time
     * @param zeridayTag
     */
    public static void openZeriDetail(Context context, Serializable goodDay, long time, long zeridayTag) {
        // Keys start at ext_data_1 here; nothing is written under ext_data.
        RouterBuilder.forPath("/almanac/activity/zeridetail")
                .withSerializable("ext_data_1",goodDay)
                .withLong("ext_data_2",time)
                .withLong("ext_data_3",zeridayTag)
                .navigate(context);
    }

    public static void openZeriShare(Context context, Bundle bundle) {
        // withBundle replaces the extras wholesale; a null bundle is ignored and the page opens
        // with no extras.
        RouterBuilder.forPath("/almanac/activity/zerishare")
                .withBundle(bundle)
                .navigate(context);
    }

    public static void openZeriDate(Context context, Serializable item) {
        RouterBuilder.forPath("/almanac/activity/zeridate")
                .withSerializable("ext_data",item)
                .navigate(context);
    }

    public static void openFestival(Context context, Calendar calendar, String[] festivals) {
        // The Calendar travels as a Serializable; a null calendar or a null festivals array leaves
        // that key unset.
        RouterBuilder.forPath("/almanac/activity/fest")
                .withSerializable("ext_data",calendar)
                .withStringArray("ext_data_1",festivals)
                .navigate(context);
    }

    /**
     * @param context
     * @param goodDay
     * @param time
     * @param zeridayTag
     */
    public static void openHuangjiaAddition(Context context, long goodDay, long time, long zeridayTag) {
        RouterBuilder.forPath("/almanac/activity/huangjiaaddition")
                .withLong("ext_data",goodDay)
                .withLong("ext_data_1",time)
                .withLong("ext_data_2",zeridayTag)
                .navigate(context);
    }

    /**
     * 择日进入收藏夹
     */
    public static void openZeriCollect() {
        // navigate() is called without a Context, leaving the choice of context to ARouter.
        RouterBuilder.forPath("/almanac/activity/zericollect")
                .navigate();
    }

    /**
     * Shares request code 595 with openZeriMainForResult, so both results arrive under the same
     * code.
     */
    public static void openZeriCollectForResult(Context context) {
        if (context instanceof Activity) {
            RouterBuilder.forPath("/almanac/activity/zericollect")
                    .navigateForResult((Activity) context,595);
        } else {
            openZeriCollect();
        }
    }

    public static void openHunjiaShu(Context context, String almanacDay, String eventArea, long TimeLine, long chinaTime, Lunar lu) {
        // almanacDay, eventArea and lu are each dropped when null, while the two longs are always
        // written; lu is passed as a Serializable.
        RouterBuilder.forPath("/almanac/activity/hunjiashu")
                .withString("ext_data_1",almanacDay)
                .withString("ext_data_2",eventArea)
                .withLong("ext_data_3",TimeLine)
                .withLong("ext_data_4",chinaTime)
                .withSerializable("ext_data_5",lu)
                .navigate(context);
    }

    /**
     * 进入卡片详情
     *
     * @param context
     * @param isSwitch
     * @param currentTime 当前选择时间
     */
    public static void openTabCardDetail(Context context, boolean isSwitch, long currentTime,int comparisonType) {

        RouterBuilder.forPath("/almanac/activity/tabcarddetail")
                .withLong("ext_data", currentTime)
                .withBoolean("ext_data_1", isSwitch)
                .withInt("ext_data_2",comparisonType)
                .navigate(context);

    }

    /**
     * 进入黄历页
     *
     * @param context
     * @param curDateTime 当前时间
     */
    public static void openHuangli(Context context, long curDateTime) {
        RouterBuilder.forPath("/almanac/activity/huangli")
                .withLong("ext_data", curDateTime)
                .navigate(context);
    }

    public static void openFeixinDetail(Context context, long time) {
        RouterBuilder.forPath("/almanac/activity/feixindetail")
                .withLong("ext_data", time)
                .navigate();
    }

    /**
     * 查看运势
     * @param context
     */
    public static void openYunshi(Context context) {
        // Request code 598 is also the one openEventPage uses, so an Activity hosting both gets
        // the same code for each result.
        if (context instanceof Activity) {
            RouterBuilder.forPath("/almanac/activity/yunshi")
                    .navigateForResult((Activity) context, 598);
        }else {
            RouterBuilder.forPath("/almanac/activity/yunshi")
                    .navigate(context);
        }
    }


    /**
     * 宜忌详情
     *
     * @param time
     */
    public static void openYijiDetail(Context context, long time) {
        RouterBuilder.forPath("/almanac/activity/yijidetail")
                .withLong("ext_data", time)
                .navigate(context);
    }

    /**
     * 十二时辰详情页面
     *
     * @param time
     */
    public static void openShichenDetail(Context context, long time) {
        RouterBuilder.forPath("/almanac/activity/shichendetail")
                .withLong("ext_data", time)
                .navigate(context);
    }

    /**
     * 二十八星宿详情
     *
     * @param time
     */
    public static void openXingxiuDetail(Context context, long time) {
        RouterBuilder.forPath("/almanac/activity/xingxiudetail")
                .withLong("ext_data", time)
                .navigate(context);
    }

    /**
     * 打开卡片管理界面
     *
     * @param context
     */
    public static void openCardsManage(Context context) {
        RouterBuilder.forPath("/almanac/activity/cardsmanage")
                .navigate(context);
    }

    public static void openCardsManageForResult(Context context) {
        if (context instanceof Activity) {
            // Request code 600 when started from an Activity; other contexts fall back to
            // openCardsManage, which returns no result.
            RouterBuilder.forPath("/almanac/activity/cardsmanage")
                    .navigateForResult((Activity) context,600);
        }else {
            openCardsManage(context);
        }
    }
}
