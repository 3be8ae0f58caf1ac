/*
 * Stores one row per calendar day of app-usage data in a local SQLite table named collect, and
 * converts rows to and from AlcHabitCollectBean. Callers first create or look up today's row with
 * createTodayBean or queryTodayBean. They then change the returned bean through incrementUseCount,
 * recordEndTime, addTag or addOperate, each of which writes the whole bean back by _id through
 * updateBean. All methods share one SQLiteDatabase field: recordEndTime closes it, and getDatabase
 * reopens it on the next call. getRecentBeans reads back a window of past days, selected by start
 * time in seconds.
 */
package com.velviria.almanac.base.collect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HabitCollectDbHelper extends SQLiteOpenHelper {

    HabitCollectDbHelper(Context context) {
        // The schema is at version 1 and onUpgrade is empty, so raising this number without adding
        // upgrade steps leaves the existing table as it is.
        super(context, "alc_habit_collect.dat", null, 1);
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Opened while the object is constructed, which runs onCreate on first use; field initializers
     * run after the super constructor, so the helper is already set up at this point.
     */
    private SQLiteDatabase database = getWritableDatabase();

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: cursorToBean reads columns by position 0 to 7 in exactly this
        // order, relying on queries that select all columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS collect (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date INTEGER DEFAULT 0,"
                + "use_count INTEGER DEFAULT 0,"
                + "start_time INTEGER DEFAULT 0,"
                + "end_time INTEGER DEFAULT 0,"
                + "server_time INTEGER DEFAULT 0,"
                + "tag_set TEXT,operate_set TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reopens the shared handle after an updateBean call with immediate set has closed it; callers
     * use the database field directly afterwards, so they must call this first.
     */
    private SQLiteDatabase getDatabase() {
        if (!database.isOpen()) {
            database = getWritableDatabase();
        }
        return database;
    }

    private void closeDatabase() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves _id out, so the same values serve both an insert, where SQLite assigns the id, and an
     * update matched by _id.
     */
    private ContentValues toContentValues(AlcHabitCollectBean bean) {
        if (bean == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        /**
         * date
         *  <p>
         * 'yyyy-MM-dd'格式
         */
        values.put("date", bean.getDate());
        /**
         * 使用次数
         */
        values.put("use_count", bean.getUseCount());
        /**
         * 启动时间,记录首次启动时间,单位(s)
         */
        values.put("start_time", bean.getCreateTime());
        /**
         * 最近的一次退出、后台时间,单位(s)
         */
        values.put("end_time", bean.getEndTime());
        values.put("server_time", bean.getServerTime());
        /**
         * 记录点击的Tag，多个由;分割
         */
        values.put("tag_set", bean.getTagSet());
        /**
         * 记录用户的操作，多个由;分割
         */
        values.put("operate_set", bean.getOperateSet());
        return values;
    }

    private AlcHabitCollectBean cursorToBean(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        AlcHabitCollectBean bean = new AlcHabitCollectBean();
        // Indexes follow the CREATE TABLE column order; times are read back in the seconds they
        // were written in.
        bean.setId(cursor.getInt(0));
        bean.setDate(cursor.getString(1));
        bean.setUseCount(cursor.getInt(2));
        bean.setCreateTime(cursor.getLong(3));
        bean.setEndTime(cursor.getLong(4));
        bean.setServerTime(cursor.getInt(5));
        bean.setTagSet(cursor.getString(6));
        bean.setOperateSet(cursor.getString(7));
        return bean;
    }

    private void updateBean(AlcHabitCollectBean bean, boolean immediate) {
        try {
            getDatabase();
            // Writes every column of the bean, not just the changed one, so the bean must hold the
            // row's current state, as it does when it came from createTodayBean or queryTodayBean.
            database.update("collect", toContentValues(bean), "_id=?", new String[]{String.valueOf(bean.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only recordEndTime passes true; the other updates keep the connection open for the
            // next write.
            if (immediate) {
                closeDatabase();
            }
        }
    }

    /**
     * 创建记录
     * @return AlcHabitCollectBean
     */
    public AlcHabitCollectBean createTodayBean() {
        AlcHabitCollectBean bean = new AlcHabitCollectBean();
        Date date = new Date();
        String dateStr = dateFormat.format(date);
        bean.setDate(dateStr);
        // Stored in seconds, the unit getRecentBeans compares against.
        bean.setCreateTime(date.getTime() / 1000);
        try {
            getDatabase();
            long id = database.insert("collect", null, toContentValues(bean));
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the id can be -1
            // here.
            bean.setId(id);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 查询当天的数据
     * @return AlcHabitCollectBean
     */
    public AlcHabitCollectBean queryTodayBean() {
        AlcHabitCollectBean bean = null;
        // Today's row is matched by the exact 'yyyy-MM-dd' string in the default locale; if
        // several rows share that date, only the first one returned is used.
        String dateStr = dateFormat.format(new Date());
        try {
            getDatabase();
            String querySql = "date=?";
            Cursor cursor = database.query("collect", null, querySql, new String[]{dateStr}, null, null, null);
            if (cursor.moveToFirst()) {
                bean = cursorToBean(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 对当前用户使用次数加1
     * @param bean AlcHabitCollectBean
     */
    public void incrementUseCount(AlcHabitCollectBean bean) {
        int value = bean.getUseCount();
        value = value + 1;
        bean.setUseCount(value);
        updateBean(bean, false);
    }

    /**
     * 保留最近一次退出的时间
     * @param bean AlcHabitCollectBean
     */
    public void recordEndTime(AlcHabitCollectBean bean) {
        long time = System.currentTimeMillis() / 1000;
        bean.setEndTime(time);
        updateBean(bean, true);
    }

    /**
     * 记录用户点击的Tag标记
     * @param bean AlcHabitCollectBean
     * @param tag  String
     */
    public void addTag(AlcHabitCollectBean bean, String tag) {
        String tagStr = bean.getTagSet();
        // Every tag is followed by ';'. For example, an empty set plus 'a' gives 'a;', and adding
        // 'b' then gives 'a;b;'.
        if (TextUtils.isEmpty(tagStr)) {
            bean.setTagSet(tag + ";");
        } else {
            bean.setTagSet(tagStr + tag + ";");
        }
        updateBean(bean, false);
    }

    /**
     * 记录用户操作
     * @param bean AlcHabitCollectBean
     * @param str  String
     */
    public void addOperate(AlcHabitCollectBean bean, String str) {
        String s = bean.getOperateSet();
        // Same ';'-terminated appending as addTag, applied to the operation set.
        if (TextUtils.isEmpty(s)) {
            bean.setOperateSet(str + ";");
        } else {
            bean.setOperateSet(s + str + ";");
        }
        updateBean(bean, false);
    }

    /**
     * 根据启动时间，取从昨天往前N天的 00:00:00 到昨天 23:59:59 之间的记录
     * @param day int
     * @return List
     */
    public List<AlcHabitCollectBean> getRecentBeans(int day) {
        getDatabase();
        List<AlcHabitCollectBean> list = new ArrayList<>();
        Calendar instance = Calendar.getInstance();
        // Example with day = 7 on the 10th: endTime is the 9th at 23:59:59 and startTime is the
        // 2nd at 00:00:00. BETWEEN includes both ends, so the query covers eight calendar days.
        // With day = 0 it covers yesterday only, and today's row is never included.
        instance.add(Calendar.DATE, -1);
        instance.set(Calendar.HOUR_OF_DAY, 23);
        instance.set(Calendar.MINUTE, 59);
        instance.set(Calendar.SECOND, 59);
        instance.set(Calendar.MILLISECOND, 0);
        long endTime = instance.getTimeInMillis() / 1000;
        instance.add(Calendar.DATE, -day);//减去N天
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        long startTime = instance.getTimeInMillis() / 1000;
        String sql = "start_time BETWEEN ? AND ?";
        Cursor cursor = database.query("collect", null, sql,
                new String[]{String.valueOf(startTime), String.valueOf(endTime)}, null, null, null);
        while (cursor.moveToNext()) {
            AlcHabitCollectBean bean = cursorToBean(cursor);
            if (bean != null) {
                list.add(bean);
            }
        }
        cursor.close();
        return list;
    }
}
