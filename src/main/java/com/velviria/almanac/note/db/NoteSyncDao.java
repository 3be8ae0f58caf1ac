/*
 * Reads and writes note rows in the note_sync_upload SQLite table through one process-wide
 * instance that owns a NoteDbHelper. Every write turns a JishiMap into ContentValues via
 * buildValues, whose HandleType decides the c_status stored. deleteMap only marks a row deleted,
 * while deleteByIds removes rows outright. queryByType returns at most 15 rows, newest creation
 * time first, and parseCursor turns them back into JishiMap objects, folding the title into the
 * content. Each write method opens the writable database and closes it before returning.
 */
package com.velviria.almanac.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.note.util.NoteDbHelper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.LogUtil;
import oms.mmc.hash.HashUtil;

public class NoteSyncDao {
    /**
     * Created lazily in getInstance and then reused for the rest of the process.
     */
    private static NoteSyncDao instance;
    private NoteDbHelper dbHelper;

    private NoteSyncDao(Context context) {
        dbHelper = new NoteDbHelper(context);
    }

    /**
     * Double-checked locking builds the instance once; only the first caller's context is used,
     * reduced to its application context, and later context arguments are ignored.
     */
    public static NoteSyncDao getInstance(Context context) {
        if (instance == null) {
            synchronized (NoteSyncDao.class) {
                if (instance == null) {
                    instance = new NoteSyncDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A missing c_id is filled from a hash of the current nanoTime and set on the caller's map, so
     * the caller can see the new id; returns false only when SQLiteDatabase.insert reports -1.
     */
    public boolean insert(JishiMap jishiMap) {
        if (TextUtils.isEmpty(jishiMap.getCId())) {
            String cId = HashUtil.hash(String.valueOf(System.nanoTime()));
            jishiMap.setCId(cId);
        }
        SQLiteDatabase db = getWritableDb();
        ContentValues value = buildValues(jishiMap, JishiDBUtils.HandleType.INSERT);
        long id = db.insert("note_sync_upload", null, value);
        LogUtil.error("jishi insert = " + jishiMap.toString());
        db.close();
        return -1 != id;
    }

    /**
     * Matches on c_id and returns true only if at least one row changed, so an unknown c_id gives
     * false.
     */
    public boolean updateMap(JishiMap jishiMap) {
        SQLiteDatabase db = getWritableDb();
        ContentValues values = buildValues(jishiMap, JishiDBUtils.HandleType.UPDATE);
        String whereClause = "c_id = ? ";
        String[] whereArgs = {jishiMap.getCId()};
        int count = db.update("note_sync_upload", values, whereClause, whereArgs);
        db.close();
        return count > 0;
    }

    /**
     * Apart from the status, every other column is also rewritten from the map, so the map should
     * hold current values.
     */
    public void deleteMap(JishiMap jishiMap) {
        SQLiteDatabase db = getWritableDb();
        // 不删除记录，只把状态设置为删除
        ContentValues values = buildValues(jishiMap, JishiDBUtils.HandleType.DELETE);
        String whereClause = "c_id = ? ";
        String[] whereArgs = {jishiMap.getCId()};
        db.update("note_sync_upload", values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Only JISHI filters on its own ordinal; any other argument returns the RICHENG, CHONGFU and
     * BIRTH rows together, so passing BIRTH gives the same list as passing RICHENG.
     */
    public List<JishiMap> queryByType(CommonData.YueLiEnum.NoteType type) {
        StringBuilder sql = new StringBuilder();
        SQLiteDatabase db = getReadableDb();
        Cursor cursor;
        if (type == CommonData.YueLiEnum.NoteType.JISHI) {
            sql.append("SELECT * FROM ").append("note_sync_upload")
                    .append(" WHERE ").append("c_type").append(" = ? ")
                    .append(" ORDER BY ").append("c_c_time").append(" DESC")
                    .append(" LIMIT 15");
            LogUtil.debug("[sql] query:" + sql.toString());
            // c_type holds the enum ordinal, so the ordinal is bound as a string argument.
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(type.ordinal())});
        } else {
            sql.append("SELECT * FROM ").append("note_sync_upload")
                    .append(" WHERE ").append("c_type").append(" = ?")
                    .append(" OR ").append("c_type").append(" = ?")
                    .append(" OR ").append("c_type").append(" = ? ")
                    .append(" ORDER BY ").append("c_c_time").append(" DESC")
                    .append(" LIMIT 15");
            LogUtil.debug("[sql] query:" + sql.toString());
            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(CommonData.YueLiEnum.NoteType.RICHENG.ordinal())
                    , String.valueOf(CommonData.YueLiEnum.NoteType.CHONGFU.ordinal())
                    , String.valueOf(CommonData.YueLiEnum.NoteType.BIRTH.ordinal())});
        }
        return parseCursor(cursor);
    }

    /**
     * A null or empty list does nothing; each id gets its own DELETE, and a repeated or unknown id
     * simply matches no row.
     */
    public void deleteByIds(List<String> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDb();
        for (String id : ids) {
            String whereClause = "c_id = ? ";
            String[] whereArgs = {id};
            db.delete("note_sync_upload", whereClause, whereArgs);
        }
        db.close();
    }

    /**
     * Reads every remaining row and then closes the cursor, so the caller must not reuse it.
     */
    private List<JishiMap> parseCursor(Cursor cursor) {
        JishiMap map;
        List<JishiMap> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            map = new JishiMap();
            map.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            map.setCId(cursor.getString(cursor.getColumnIndex("c_id")));
            String title = cursor.getString(cursor.getColumnIndex("c_title"));
            // The title is carried in the content, so an update or upload keeps it once.
            map.setTitle("");
            String content = cursor.getString(cursor.getColumnIndex("c_text"));
            // 将 本地的内容 title 和 text 做融合
            if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
                // 如果 text 为 空 且 title不为空的話直接使用title作为content
                content = title;
            } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                // 如果 title 和 content 都不为空 则：title:content
                content = title + ":" + content;
            }
            map.setContent(content);
            map.setCreateTime(cursor.getLong(cursor.getColumnIndex("c_c_time")));
            map.setType(cursor.getInt(cursor.getColumnIndex("c_type")));
            map.setStartTime(cursor.getLong(cursor.getColumnIndex("c_s_time")));
            map.setEndTime(cursor.getLong(cursor.getColumnIndex("c_e_time")));
            map.setAlertTime(cursor.getLong(cursor.getColumnIndex("c_a_time")));
            map.setAlertType(cursor.getInt(cursor.getColumnIndex("c_a_type")));
            map.setRepeatType(cursor.getInt(cursor.getColumnIndex("c_r_type")));
            map.setTimeType(cursor.getInt(cursor.getColumnIndex("c_r_tm_type")));
            map.setStatus(cursor.getInt(cursor.getColumnIndex("c_status")));

            // 标签
            map.setCTag(cursor.getString(cursor.getColumnIndex("c_tag")));
            // Only the stored value 1 means all-day; any other number, including 0, reads as not
            // all-day.
            int anInt = cursor.getInt(cursor.getColumnIndex("c_is_a_day"));
            if (1 == anInt) {
                // 全天
                map.setIsADay(true);
            } else {
                // 非全天
                map.setIsADay(false);
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }

    private SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    private SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * c_id is left out when empty; insert fills it in first, so new rows always carry one.
     */
    private ContentValues buildValues(JishiMap jishiMap, JishiDBUtils.HandleType type) {
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(jishiMap.getCId())) {
            values.put("c_id", jishiMap.getCId());
        }
        values.put("c_title", jishiMap.getTitle());
        values.put("c_text", jishiMap.getContent());
        values.put("c_c_time", jishiMap.getCreateTime());
        values.put("c_type", jishiMap.getType());
        values.put("c_s_time", jishiMap.getStartTime());
        values.put("c_e_time", jishiMap.getEndTime());
        values.put("c_a_time", jishiMap.getAlertTime());
        values.put("c_a_type", jishiMap.getAlertType());
        values.put("c_r_type", jishiMap.getRepeatType());
        values.put("c_r_tm_type", jishiMap.getTimeType());

        values.put("c_update_at", jishiMap.getUpdatAt());
        values.put("c_tag", jishiMap.getCTag());
        // The handle type only decides c_status and whether c_a_time_last is reset to 0; DELETE
        // leaves c_a_time_last as stored.
        switch (type) {
            case UPDATE:
                values.put("c_status", jishiMap.getStatus());
                values.put("c_a_time_last", 0);
                break;
            case DELETE:
                values.put("c_status", CommonData.YueLiEnum.NoteStatus.DELETE.ordinal());
                break;
            default:
                // On insert, a JISHI note with no reminder becomes COMPLETE, a RICHENG note keeps
                // the status from the map, and any other note starts as NO_COMPLETE.
                if (CommonData.YueLiEnum.RemindType.valueOf(jishiMap.getAlertType()) == CommonData.YueLiEnum.RemindType.NULL &&
                        jishiMap.getType() == CommonData.YueLiEnum.NoteType.JISHI.ordinal()) {
                    // 如果没有提醒且为 事件 则直接设置为 完成状态
                    values.put("c_status", CommonData.YueLiEnum.NoteStatus.COMPLETE.ordinal());
                } else if (jishiMap.getType() == CommonData.YueLiEnum.NoteType.RICHENG.ordinal()) {
                    // 日程 保留原有状态
                    values.put("c_status", jishiMap.getStatus());
                } else { // 设置为未完成状态
                    values.put("c_status", CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal());
                }
                values.put("c_a_time_last", 0);
                break;
        }
        // Written as a boolean, which parseCursor reads back by comparing the stored number with
        // 1.
        values.put("c_is_a_day", jishiMap.getIsADay());

        return values;
    }
}
