package com.velviria.almanac.calendar2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.RouterBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日历/笔记页面导航封装
 */
public final class NoteNavigator {

    /**
     * Guards most openers in this class. When /note/service/main is unregistered they return
     * silently.
     */
    private static boolean isServiceEnabled() {
        return ModuleRegistry.isRegistered("/note/service/main");
    }

    /**
     * 打开添加便签页面
     * @param context 上下文
     */
    public static void openAddBianqian(Context context) {
        if (!isServiceEnabled()) return;
        // The context is not passed on. The no-argument navigate form is used.
        RouterBuilder.forPath("/note/act/addbianqian").navigate();
    }

    /**
     * 打开添加日程页面
     * @param context 上下文
     */
    public static void openAddRicheng(Context context) {
        if (!isServiceEnabled()) return;
        RouterBuilder.forPath("/note/act/addricheng").navigate();
    }

    /**
     * 携带Bundle打开添加日程
     * @param context 上下文
     * @param bundle 额外数据
     */
    public static void openAddRichengWithBundle(Context context, Bundle bundle) {
        if (!isServiceEnabled()) return;
        // The whole bundle is passed as extras.
        RouterBuilder.forPath("/note/act/addricheng")
                .withBundle(bundle)
                .navigate();
    }

    /**
     * 打开笔记页面Tab
     * @param context 上下文
     * @param type 1=便签 2=日程 3=节日
     */
    public static void openNoteMain(Context context, int type) {
        // This method has no registration check.
        RouterBuilder routerBuilder = RouterBuilder.forPath("/note/act/notemain");
        // Any type other than 1, 2 or 3 adds no tab key, which leaves the tab choice to the page.
        if (type == 1) {
            routerBuilder.withString("action_note_tab_type", "key_note_bianqian_fragment");
        } else if (type == 2) {
            routerBuilder.withString("action_note_tab_type", "key_note_richeng_fragment");
        } else if (type == 3) {
            routerBuilder.withString("action_note_tab_type", "key_note_festival_fragment");
        }
        // firstPage is set to true for every type.
        routerBuilder.withBoolean("firstPage", true);
        routerBuilder.navigate(context);
    }

    /**
     * 搜索页面
     * @param activity 当前 Activity
     */
    public static void openNoteSearch(Activity activity) {
        if (!isServiceEnabled()) return;
        RouterBuilder.forPath("/note/act/notesearch").navigate();
    }

    /**
     * 便签详情页
     * @param activity 当前 Activity
     * @param data 便签实体
     * @param isShare 布尔参数
     */
    public static void openBianqianDetail(Activity activity, Serializable data, boolean isShare) {
        if (!isServiceEnabled()) return;
        // The entity goes under ext_data_1 and the share flag under ext_data_2.
        RouterBuilder.forPath("/note/act/bianqiandetail")
                .withSerializable("ext_data_1", data)
                .withBoolean("ext_data_2", isShare)
                .navigate(activity);
    }

    /**
     * 节日详情页
     * @param context 上下文
     * @param data 节日实体
     */
    public static void openJieriDetail(Context context, Serializable data) {
        RouterBuilder.forPath("/note/act/jieridetail")
                .withSerializable("ext_data_1", data)
                .navigate(context);
    }

    /**
     * 日程详情页
     * @param context 上下文
     * @param data 日程数据
     * @param timeMillis 时间戳
     * @param opening 未使用，ext_data_3 总是传 true
     * @param fromPush 布尔参数
     */
    public static void openRichengDetail(Context context, Serializable data, long timeMillis, boolean opening, boolean fromPush) {
        // The time goes under ext_data_2 in milliseconds, and fromPush goes under ext_data_4.
        RouterBuilder.forPath("/note/act/richeng")
                .withSerializable("ext_data_1", data)
                .withLong("ext_data_2", timeMillis)
                .withBoolean("ext_data_3", true)
                .withBoolean("ext_data_4", fromPush)
                .navigate(context);
    }

    /**
     * 日程历史记录页
     * @param context 上下文
     */
    public static void openRichengHistory(Context context) {
        RouterBuilder.forPath("/note/act/richenghistroy").navigate(context);
    }

    /**
     * 标签选择页
     * @param activity 当前 Activity
     * @param labels 已选列表
     * @param calendar 日历
     */
    public static void openLabelEditor(Activity activity, ArrayList<String> labels, Calendar calendar) {
        // Results return to the activity with request code 1. The label list goes under ext_data
        // and the calendar under ext_data_1.
        RouterBuilder.forPath("/note/act/label")
                .withSerializable("ext_data", labels)
                .withSerializable("ext_data_1", calendar)
                .navigateForResult(activity, 1);
    }
}
