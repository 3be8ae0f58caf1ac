/*
 * Helpers for a note's reminder and repeat settings: a deprecated date picker wrapper, the Intent
 * for a note type, and the shift of an alarm time by the chosen reminder lead. They also build the
 * option lists for minute reminders, day reminders and repeats. Each option stores the enum
 * ordinal in pos, not its list index, so a selected item maps back to its RemindType or RepeatType
 * wherever it sits in the list.
 */
package com.velviria.almanac.note.util;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velviria.almanac.base.view.dailog.datepicker.DatePickerUtil;
import com.velviria.almanac.modelnterface.constant.CommonData.YueLiEnum;
import com.velviria.almanac.modelnterface.constant.CommonData.YueLiEnum.RemindType;
import com.velviria.almanac.modelnterface.constant.CommonData.YueLiEnum.RepeatType;
import com.velviria.almanac.modelnterface.module.comment.BaseSelectionItem;
import com.velviria.almanac.note.R;
import com.velviria.almanac.note.NotesMainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NoteRemindHelper {

    @Deprecated
    public static void showAlmanacDialog(Context activity, TextView title,
                                         DatePickerUtil.OnDateSelectedListener listener, Calendar calendar) {
        DatePickerUtil.showDatePicker(activity,
                title,
                listener,
                calendar,
                0xFFFFFL);
    }

    /**
     * RICHENG and BIRTH both open NotesMainActivity. Any other type returns an Intent with no
     * component set.
     */
    public static Intent getIntentForNoteType(Context context, YueLiEnum.NoteType noteType) {
        Intent intent = new Intent();
        switch (noteType) {
            case RICHENG:
                intent.setClass(context, NotesMainActivity.class);
                break;
            case BIRTH:
                intent.setClass(context, NotesMainActivity.class);
                break;
            default:
        }
        return intent;
    }

    public static long applyRemindOffset(long nextAlarmTime, int remindValue) {
        // The int is turned into a RemindType through that enum's valueOf(int); the switch then
        // subtracts the matching lead.
        YueLiEnum.RemindType valueOf = YueLiEnum.RemindType.valueOf(remindValue);
        switch (valueOf) {
            // Offsets are in seconds (five minutes is 300), so nextAlarmTime must be a seconds
            // value. For example, 1000000 with FIVE_MIN gives 999700.
            case FIVE_MIN:
                nextAlarmTime -= 5 * 60;
                break;
            case TEN_MIN:
                nextAlarmTime -= 10 * 60;
                break;
            case THIRTY_MIN:
                nextAlarmTime -= 30 * 60;
                break;
            case ONE_DAY:
                nextAlarmTime -= 24 * 60 * 60;
                break;
            // Three days is 259200 seconds; the int product stays well within range before it is
            // subtracted from the long.
            case THREE_DAY:
                nextAlarmTime -= 24 * 60 * 60 * 3;
                break;
            // Other types, including O_MIN and NULL, return the time unchanged.
            default:
        }
        return nextAlarmTime;
    }

    /**
     * 分钟级别提醒
     */
    public static List<BaseSelectionItem> getMinuteRemindItems(Context context) {
        // List order is the display order: O_MIN, FIVE_MIN, TEN_MIN, THIRTY_MIN, then NULL last.
        List<BaseSelectionItem> values = new ArrayList<BaseSelectionItem>();
        BaseSelectionItem item = null;
        item = new BaseSelectionItem();
        item.pos = RemindType.O_MIN.ordinal();
        item.title = context.getResources().getString(R.string.alc_remind_0_min);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RemindType.FIVE_MIN.ordinal();
        item.title = context.getResources().getString(R.string.alc_remind_5_min);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RemindType.TEN_MIN.ordinal();
        item.title = context.getResources().getString(R.string.alc_remind_10_min);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RemindType.THIRTY_MIN.ordinal();
        item.title = context.getResources().getString(R.string.alc_remind_30_min);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RemindType.NULL.ordinal();
        item.title = context.getResources().getString(R.string.alc_remind_null);
        values.add(item);
        return values;
    }

    /**
     * Options are listed in the order ONES, YEAR, MONTH, WEEK, DAY, each with its ordinal in pos.
     */
    public static List<BaseSelectionItem> getRepeatItems(Context context) {

        List<BaseSelectionItem> values = new ArrayList<BaseSelectionItem>();
        BaseSelectionItem item = null;
        item = new BaseSelectionItem();
        item.pos = RepeatType.ONES.ordinal();
        item.title = context.getResources().getString(R.string.alc_repeat_ones);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RepeatType.YEAR.ordinal();
        item.title = context.getResources().getString(R.string.alc_repeat_year);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RepeatType.MONTH.ordinal();
        item.title = context.getResources().getString(R.string.alc_repeat_month);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RepeatType.WEEK.ordinal();
        item.title = context.getResources().getString(R.string.alc_repeat_week);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RepeatType.DAY.ordinal();
        item.title = context.getResources().getString(R.string.alc_repeat_day);
        values.add(item);
        return values;
    }

    /**
     * 天级别提醒
     */
    public static List<BaseSelectionItem> getDayRemindItems(Context context) {
        // Day-level leads share O_MIN and NULL with the minute list but offer ONE_DAY and
        // THREE_DAY in place of the minute leads. These match the day offsets handled in
        // applyRemindOffset.
        List<BaseSelectionItem> values = new ArrayList<BaseSelectionItem>();
        BaseSelectionItem item = null;
        item = new BaseSelectionItem();
        item.pos = RemindType.O_MIN.ordinal();
        item.title = context.getResources().getString(R.string.alc_remind_0_min);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RemindType.ONE_DAY.ordinal();
        item.title = context.getResources().getString(R.string.alc_remind_1_day);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RemindType.THREE_DAY.ordinal();
        item.title = context.getResources().getString(R.string.alc_remind_3_day);
        values.add(item);
        item = new BaseSelectionItem();
        item.pos = RemindType.NULL.ordinal();
        item.title = context.getResources().getString(R.string.alc_remind_null);
        values.add(item);
        return values;
    }
}
