/*
 * Stores short-lived weather notices in the weather_data table and returns the one currently in
 * force. insertRecord writes a row valid for six hours from now. getActiveRecord reads every row,
 * deletes each row outside its window as it checks it, and returns the last remaining one in query
 * order. The database is opened writable in the constructor and stays open until close, after
 * which this object must not be used.
 */
package com.velviria.almanac.weather.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velviria.core.log.AppLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import oms.mmc.util.LogUtil;

public class WeatherDao {
    private WeatherDbHelper dbHelper;
    private SQLiteDatabase database;

    public WeatherDao(Context ctx) {
        dbHelper = new WeatherDbHelper(ctx);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper = null;
        if (database != null) database.close();
    }

    public void insertRecord(String title, String content, String action) {
        ContentValues values = buildValues(title, content, action);
        if (values != null && values.size() > 0) {
            final long row = database.insert("weather_data", null, values);
            if (LogUtil.DEBUG) {
                AppLogger.log("DesktopNotify", "插入数据，影响行数：" + row);
            }
        }
    }

    /**
     * The window runs from now to six hours later, inclusive at both ends; a row inserted at 12:00
     * is active until 18:00.
     */
    private ContentValues buildValues(String title, String content, String action) {
        ContentValues values = new ContentValues(5);
        Calendar c = Calendar.getInstance();
        values.put("begin_time", c.getTimeInMillis());
        c.add(Calendar.HOUR_OF_DAY, 6);
        values.put("end_time", c.getTimeInMillis());

        values.put("actioncontent", action);
        values.put("title", title);
        values.put("contentext", content);
        return values;
    }

    public WeatherRecord getActiveRecord() {
        List<WeatherRecord> list = getAllRecords();
        if (list.size() > 0) {
            ListIterator<WeatherRecord> it = list.listIterator();
            while (it.hasNext()) {
                WeatherRecord item = it.next();
                // isActive deletes the row from the table as a side effect, so expired and
                // not-yet-started rows leave storage, not only this list.
                if (!isActive(item)) {
                    it.remove();
                }
            }
        }

        if (list.size() > 0) {
            // Returns the last active row in the order the query produced them; the SELECT has no
            // ORDER BY.
            return list.get(list.size() - 1);
        }

        return null;
    }

    private boolean isActive(WeatherRecord item) {
        long beginTime = item.beginTime;
        long endTime = item.endTime;
        long id = item.id;
        long currentTime = new Date().getTime();
        if (currentTime >= beginTime && currentTime <= endTime) {
            return true;
        } else {
            deleteRecord(id);
        }
        return false;
    }

    public List<WeatherRecord> getAllRecords() {
        List<WeatherRecord> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM weather_data", null);
        while (cursor.moveToNext()) {
            WeatherRecord item = parseRecord(cursor);
            if (item != null)
                list.add(item);
        }
        cursor.close();
        return list;
    }

    private void deleteById(long id) {
        database.delete("weather_data", "_id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized void deleteRecord(long id) {
        deleteById(id);
    }

    /**
     * Reads columns by position, so their order must match the CREATE TABLE in WeatherDbHelper:
     * _id, begin_time, end_time, actioncontent, title, contentext.
     */
    public WeatherRecord parseRecord(Cursor cursor) {
        WeatherRecord item = null;
        if (cursor != null) {
            item = new WeatherRecord();
            item.id = cursor.getLong(0);
            item.beginTime = cursor.getLong(1);
            item.endTime = cursor.getLong(2);
            item.actionContent = cursor.getString(3);
            item.title = cursor.getString(4);
            item.contentText = cursor.getString(5);
        }
        return item;
    }
}
