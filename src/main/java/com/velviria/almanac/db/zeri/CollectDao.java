/*
 * Reads the old COLLECT_RECORD table in alc_zeri_collect.db into CollectRecord objects and can
 * empty it afterwards. One shared instance holds a SQLiteOpenHelper, which creates the table on
 * first open. getAllRecords walks every row in _id order, and deleteAll removes the rows while
 * keeping the table.
 */
package com.velviria.almanac.db.zeri;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velviria.almanac.db.zeri.entity.CollectRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版择日收藏库：CollectManager 启动时读出全部记录导入新库，然后清空
 */
public class CollectDao {
    /**
     * volatile so the double-checked test in getInstance never sees a half-built instance.
     */
    private static volatile CollectDao instance;
    private final SQLiteOpenHelper helper;

    private CollectDao(Context context) {
        helper = new SQLiteOpenHelper(context, "alc_zeri_collect.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS COLLECT_RECORD (_id INTEGER PRIMARY KEY,"
                        + " JIA_ZI TEXT, YI TEXT, YEAR TEXT, MONTH TEXT, DAY TEXT, WEEK TEXT, LUNAR TEXT,"
                        + " SOLAR TEXT, XING_CHEN TEXT, JIAN_CHU TEXT, XING_XIU TEXT, DETAIL TEXT, ZERI_TYPE TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static CollectDao getInstance(Context context) {
        if (instance == null) {
            synchronized (CollectDao.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton holds no Activity; a
                    // context passed on later calls is ignored.
                    instance = new CollectDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public List<CollectRecord> getAllRecords() {
        List<CollectRecord> records = new ArrayList<>();
        // A null column list returns all columns in table order, so index 0 is _id and indexes 1
        // to 13 follow the CREATE TABLE order; reordering those columns breaks the mapping below.
        Cursor c = helper.getReadableDatabase().query("COLLECT_RECORD", null, null, null, null, null, "_id");
        while (c.moveToNext()) {
            CollectRecord r = new CollectRecord();
            r.setJiaZi(c.getString(1));
            r.setYi(c.getString(2));
            r.setYear(c.getString(3));
            r.setMonth(c.getString(4));
            r.setDay(c.getString(5));
            r.setWeek(c.getString(6));
            r.setLunar(c.getString(7));
            r.setSolar(c.getString(8));
            r.setXingChen(c.getString(9));
            r.setJianChu(c.getString(10));
            r.setXingXiu(c.getString(11));
            r.setDetail(c.getString(12));
            r.setZeriType(c.getString(13));
            records.add(r);
        }
        c.close();
        return records;
    }

    public void deleteAll() {
        helper.getWritableDatabase().delete("COLLECT_RECORD", null, null);
    }
}
