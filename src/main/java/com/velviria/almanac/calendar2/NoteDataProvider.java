package com.velviria.almanac.calendar2;

import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.ModuleRegistry;
import com.velviria.almanac.ServiceLocator;
import com.velviria.almanac.modelnterface.constant.CommonData;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * 笔记与日历数据相关能力提供者
 */
public final class NoteDataProvider {

    /**
     * Every method here checks registration first. When the module is absent, the getters return
     * null and saveNotes does nothing, so callers must handle null.
     */
    private static boolean isServiceEnabled() {
        return ModuleRegistry.isRegistered("/note/service/main");
    }

    /**
     * 获取笔记列表
     * @param offset 偏移量
     * @param limit 数量
     * @return 笔记列表
     */
    public static List<?> getNoteList(int offset, int limit) {
        // offset and limit pass through unchecked.
        if (!isServiceEnabled()) return null;
        return ServiceLocator.getInstance().getNoteService().getNotesInRange(offset, limit);
    }

    /**
     * 根据标签获取笔记
     * @param tag 标签
     * @return 笔记
     */
    public static Object getNoteByKey(String tag) {
        if (!isServiceEnabled()) return null;
        return ServiceLocator.getInstance().getNoteService().getNoteByKey(tag);
    }

    /**
     * 保存笔记列表（可序列化）
     * @param notes 笔记列表（需 Serializable）
     */
    public static void saveNotes(List<? extends Serializable> notes) {
        if (!isServiceEnabled()) return;
        ServiceLocator.getInstance().getNoteService().saveNotes(notes);
    }

    /**
     * 创建笔记编辑 Intent
     * @param context 上下文
     * @param noteType 笔记类型
     * @return Intent 或 null
     */
    public static Intent createNoteIntent(Context context, CommonData.YueLiEnum.NoteType noteType) {
        // A null result can mean either that the module is absent or that the service returned
        // none.
        if (!isServiceEnabled()) return null;
        return ServiceLocator.getInstance().getNoteService().createNoteIntent(context, noteType);
    }

    /**
     * 获取上下文相关笔记
     * @param context 上下文
     * @return 笔记数据
     */
    public static Object getNoteForContext(Context context) {
        if (!isServiceEnabled()) return null;
        return ServiceLocator.getInstance().getNoteService().getNoteInfo(context);
    }

    /**
     * 获取指定日期的笔记列表
     * @param context 上下文
     * @param calendar 日历
     * @return 可序列化笔记列表
     */
    public static <T extends Serializable> List<T> getNotesForDate(Context context, Calendar calendar) {
        // T is not checked at runtime. A mismatch with the caller's inferred type only surfaces as
        // a ClassCastException when an element is read.
        if (!isServiceEnabled()) return null;
        return ServiceLocator.getInstance().getNoteService().getNotesOnDate(context, calendar);
    }

    /**
     * 获取日期范围内的笔记列表
     * @param context 上下文
     * @param calendar 日历
     * @return 可序列化笔记列表
     */
    public static <T extends Serializable> List<T> getNotesForDateRange(Context context, Calendar calendar) {
        // The same null rule applies. The range is derived by the service from a single Calendar.
        if (!isServiceEnabled()) return null;
        return ServiceLocator.getInstance().getNoteService().getNotesInMonth(context, calendar);
    }
}
