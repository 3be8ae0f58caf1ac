/*
 * Keeps one shared manager over the SQLite collect_table that CollectSqlHelper opens, and converts
 * ResultData.Item objects to and from rows for insert, lookup, listing and delete. Every
 * getInstance call checks whether the helper has just created the table. If it has, the manager
 * takes the records from the older CollectDao store once and migrates them on an AsyncTask: it
 * reformats the lunar, jia_zi and solar text, recomputes the animal text, timestamp and score,
 * inserts each row and then clears the old store. release closes the helper and drops the
 * instance, so the next getInstance opens the database again.
 */
package com.velviria.almanac.almanac.zeri.collect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.velviria.almanac.almanac.zeri.bean.ResultData;
import com.velviria.almanac.base.algorithmic.AlmanacHelper;
import com.velviria.almanac.base.algorithmic.score.ActivityScorer;
import com.velviria.almanac.db.zeri.CollectDao;
import com.velviria.almanac.db.zeri.entity.CollectRecord;
import com.velviria.almanac.modelnterface.module.almanac.data.AlmanacData;
import com.velviria.almanac.modelnterface.module.almanac.data.ZeriType;
import com.velviria.almanac.util.common.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 老黄历应用，收藏管理对象，维护本地SQLite数据库，并提供对外的收藏接口
 */

public class CollectManager {
    /**
     * Declared volatile so that the null check outside the lock sees a fully built manager.
     */
    private static volatile CollectManager instance = null;
    private static final byte[] instanceLock = new byte[0];
    private static final byte[] closeLock = new byte[0];
    private Context appContext;
    public CollectSqlHelper helper;
    private SQLiteDatabase database;

    /**
     * Only the application context is kept, so any Context can be passed, and every call runs the
     * migration check before returning.
     */
    public static CollectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                instance = new CollectManager(context);
            }
        }
        //从旧的收藏库中导入数据到SQLite库
        instance.syncPendingRecords();
        return instance;
    }

    /**
     * 同步旧收藏库中保存的记录到Sqlite本地数据库中
     */
    private void syncPendingRecords() {
        // tableCreated is true only when this helper has just created a new database file, and
        // resetting it first makes every later call return here.
        if (helper == null || !helper.tableCreated) return;
        //改变SQLite数据库状态，确保后继不再进入此方法
        helper.tableCreated = false;
        //提取所有的收藏记录
        List<CollectRecord> records = CollectDao.getInstance(appContext).getAllRecords();

        // When the old store is empty or null, no task is started, so its deleteAll is skipped as
        // well.
        if (records != null && records.size() > 0) {
            new SaveCollectTask().execute(records);
        }
    }

    private CollectManager(Context context) {
        this.appContext = context.getApplicationContext();

        helper = new CollectSqlHelper(appContext);
        // Opening the writable database runs CollectSqlHelper.onCreate for a new file, which sets
        // tableCreated before syncPendingRecords reads it.
        database = helper.getWritableDatabase();
    }

    /**
     * The instance is cleared only while its helper is still set, and a later getInstance then
     * builds a new manager.
     */
    public static void release() {
        synchronized (closeLock) {
            if (instance != null)
                if (instance.helper != null) {
                    instance.helper.close();
                    instance.helper = null;
                    instance.appContext = null;
                    instance = null;
                }
        }
    }

    /**
     * The keys must match the column names in CollectSqlHelper.createTableSql, and detail and
     * zeriType are stored as JSON text in ext and ziritype. A null item gives null, which
     * insertItem treats as nothing to insert.
     */
    public ContentValues toContentValues(ResultData.Item item, ZeriType zeriType) {
        if (item == null) {
            return null;
        } else {
            ContentValues values = new ContentValues();
            values.put("jiazi", item.jia_zi);
            values.put("yi", item.yi);
            values.put("year", item.year);
            values.put("month", item.month);
            values.put("day", item.day);
            values.put("week", item.week);
            values.put("lunar", item.lunar);
            values.put("solar", item.solar);
            values.put("xingshen", item.xing_chen);
            values.put("jianchu", item.jian_chu);
            values.put("xingxiu", item.xing_xiu);
            values.put("ext", GsonUtils.toJson(item.detail));
            values.put("ziritype", GsonUtils.toJson(zeriType));
            values.put("noAnaimal", item.noAnaimal);
            values.put("timeStamp", item.timeStamp);
            values.put("score", item.score);
            return values;
        }
    }

    /**
     * Reads columns by index, so it depends on the table's column order: index 0 (_id) is skipped
     * and indexes 1 to 16 run from jiazi to score. The cursor must therefore come from an
     * all-columns query, as in getAllItems and findItems. ext is parsed back into a List of
     * ResultData.Ext and ziritype into a ZeriType.
     */
    public ResultData.Item toItem(Cursor cursor) {
        if (cursor != null) {
            ResultData.Item item = new ResultData.Item();
            item.jia_zi = cursor.getString(1);
            item.yi = cursor.getString(2);
            item.year = cursor.getString(3);
            item.month = cursor.getString(4);
            item.day = cursor.getString(5);
            item.week = cursor.getString(6);
            item.lunar = cursor.getString(7);
            item.solar = cursor.getString(8);
            item.xing_chen = cursor.getString(9);
            item.jian_chu = cursor.getString(10);
            item.xing_xiu = cursor.getString(11);
            Type type = new TypeToken<List<ResultData.Ext>>() {
            }.getType();
            item.detail = GsonUtils.fromJson(cursor.getString(12), type);
            item.zeriType = GsonUtils.fromJson(cursor.getString(13), ZeriType.class);
            item.noAnaimal = cursor.getString(14);
            item.timeStamp = cursor.getLong(15);
            item.score = cursor.getInt(16);
            return item;
        } else {
            return null;
        }
    }

    /**
     * The migration task calls this from a background thread, and synchronized makes concurrent
     * inserts through this manager run one at a time.
     */
    public synchronized void insertItem(ResultData.Item item, ZeriType zeriType) {
        ContentValues values = toContentValues(item, zeriType);
        if (values != null && values.size() > 0) database.insert("collect_table", null, values);
    }

    public List<ResultData.Item> getAllItems() {
        List<ResultData.Item> items = new ArrayList<>();
        // Passing a null column list returns every column in table order, which is what toItem's
        // fixed indexes need.
        Cursor cursor = database.query("collect_table", null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            ResultData.Item item = toItem(cursor);
            if (item != null) items.add(item);
        }

        cursor.close();
        return items;
    }

    /**
     * A row matches only when year, month, day and yi all match, so every saved copy for that date
     * and yi is removed, and the method returns the count of deleted rows.
     */
    public int deleteItem(ResultData.Item item) {
        return database.delete("collect_table", "year=? and month=? and day=? and yi=?",
                new String[]{item.year, item.month, item.day, item.yi});
    }

    /**
     * Uses the same four-column match as deleteItem, so the result lists every saved copy of this
     * date and yi.
     */
    public List<ResultData.Item> findItems(ResultData.Item item) {
        List<ResultData.Item> items = new ArrayList<>();
        Cursor cursor = database.query("collect_table", null, "year=? and month=? and day=? and yi=?",
                new String[]{item.year, item.month, item.day, item.yi}, null, null, null);

        while (cursor.moveToNext()) {
            ResultData.Item localItem = toItem(cursor);
            if (localItem != null) items.add(localItem);
        }

        cursor.close();
        return items;
    }

    /**
     * Class For Save Collect Task
     */
    private class SaveCollectTask extends AsyncTask<List<CollectRecord>, Object, Object> {

        @Override
        protected Object doInBackground(List<CollectRecord>... records) {
            return syncRecords(records);
        }

        /**
         * 同步旧收藏库中保存的收藏记录到本地
         *
         * @param lists 长度保证为1
         */
        protected Object syncRecords(List<CollectRecord>[] lists) {
            try {
                List<CollectRecord> records = lists[0];

                if (records != null && records.size() > 0) {
                    for (CollectRecord record : records) {
                        // Old records store months from 1 while Calendar.MONTH counts from 0, so
                        // "3" becomes 2 (March). The time-of-day fields keep the current clock
                        // values, which carry into timeStamp.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, Integer.parseInt(record.getYear()));
                        calendar.set(Calendar.MONTH, Integer.parseInt(record.getMonth()) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(record.getDay()));
                        AlmanacData data = AlmanacHelper.getAlmanacData(appContext, calendar, false);
                        ResultData.Item item = ResultData.Item.toResultData(record);
                        ZeriType zeriType = GsonUtils.fromJson(record.getZeriTypeJson(), ZeriType.class);

                        // Lunar text longer than 3 characters loses a prefix: 2 characters for 结婚
                        // or 結婚 records, and 3 otherwise. For example, "ABCDE" becomes "CDE" in
                        // the first case and "DE" in the second.
                        if (item.lunar.length() > 3) {
                            if (zeriType.name.equals("结婚") || zeriType.name.equals("結婚")) {
                                item.lunar = item.lunar.substring(2);
                            } else {
                                item.lunar = item.lunar.substring(3);
                            }
                        }

                        // For jia_zi longer than 6 characters, text that already contains 年 gets a
                        // space after 年 and after 月. Otherwise the first six characters are
                        // regrouped in pairs, so "AABBCCx" becomes "AA年 BB月 CC日" and characters
                        // after the sixth are dropped.
                        if (item.jia_zi.length() > 6) {
                            if (item.jia_zi.contains("年")) {
                                item.jia_zi = item.jia_zi.replace("年", "年 ");
                                item.jia_zi = item.jia_zi.replace("月", "月 ");
                            } else {
                                item.jia_zi = item.jia_zi.substring(0, 2) + "年 " + item.jia_zi.substring(2, 4)
                                        + "月 " + item.jia_zi.substring(4, 6) + "日";
                            }
                        }

                        // 年 becomes "." and 月 is removed, so "Y年M月D" becomes "Y.MD".
                        if (item.solar != null) {
                            item.solar = item.solar.replace("年", ".");
                            item.solar = item.solar.replace("月", "");
                        }

                        // noAnaimal is the almanac's animalzcStr with its first three characters
                        // removed.
                        item.noAnaimal = data.animalzcStr.substring(3);
                        item.timeStamp = calendar.getTimeInMillis();
                        item.zeriType = zeriType;
                        // The score falls back to 0 when the stored type JSON did not parse into a
                        // ZeriType.
                        item.score = zeriType != null ? ActivityScorer.baseScore(data, zeriType.name) : 0;
                        insertItem(item, zeriType);
                    }
                }

                //清空旧收藏库中所有记录，确保后继只操作本地数据库（SQLite）
                CollectDao.getInstance(appContext).deleteAll();
            } catch (Exception ex) {
                // 旧数据格式异常时放弃同步
            }

            return null;
        }
    }
}
