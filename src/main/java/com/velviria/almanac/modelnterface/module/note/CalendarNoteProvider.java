package com.velviria.almanac.modelnterface.module.note;

import android.content.Context;
import android.content.Intent;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.fragment.FragmentProvider;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * Element types are left to the implementation. getNotesOnDate and getNotesInMonth bind T to
 * whatever the caller asks for, unchecked here, and the Object and List<?> results need a cast.
 */
public interface CalendarNoteProvider extends FragmentProvider {


    /**
     * 获取某时间段内的所有日记
     *
     * @param beginTime 起始时间
     * @param endTime   结束时间
     * @return 新月日记<br>
     */
    List<?> getNotesInRange(int beginTime, int endTime);

    /**
     * 保存日记
     */
    void saveNotes(List<? extends Serializable> notes);

    /**
     * 获得某天的日记
     *
     * @param context  {@link android.content.Context} 上下文
     * @param calendar {@link java.util.Calendar} 日历
     * @return 新月日记 <br>
     */
    <T extends Serializable> List<T> getNotesOnDate(Context context, Calendar calendar);

    /**
     * 获得某月的日记
     *
     * @param context  {@link android.content.Context} 上下文
     * @param calendar {@link java.util.Calendar} 日历
     * @return 新月日记 <br>
     */
    <T extends Serializable> List<T> getNotesInMonth(Context context, Calendar calendar);

    /**
     * 根据key 获取指定一条的日记
     *
     * @param key 键
     * @return 新月日记 <br>
     */
    Object getNoteByKey(String key);

    /**
     * 获取所有的日记
     *
     * @param context  {@link android.content.Context} 上下文
     */
    Object getNoteInfo(Context context);


    /**
     * 创建日记意图
     *
     * @param targetType 目标类型
     * @param context    {@link android.content.Context} 上下文
     */
    Intent createNoteIntent(Context context, CommonData.YueLiEnum.NoteType targetType);
}
