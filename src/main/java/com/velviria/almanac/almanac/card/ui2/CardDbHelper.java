/*
 * Opens the card database file and creates the single user_card table, which holds each card's
 * type and menu fields, its owning user, subscription flag, links and sort position. The
 * UNIQUE(user_id, menus_id) ON CONFLICT REPLACE rule makes a repeated insert for the same user and
 * card replace the old row.
 */
package com.velviria.almanac.almanac.card.ui2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CardDbHelper extends SQLiteOpenHelper {

    static final String DATA_FILE_NAME = "alc_db_card.db";
    public static final String TABLE_CARD = "user_card";
    /**
     * Raising this version calls onUpgrade, which does nothing, so schema edits made in onCreate
     * do not reach databases that already exist.
     */
    private static final int DATA_VERSION = 1;


    CardDbHelper(Context context) {
        super(context, DATA_FILE_NAME, null, DATA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With REPLACE, SQLite deletes the conflicting row and inserts a new one, so the replaced
        // card gets a new _id.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_CARD + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type_title TEXT," +// 卡片类型
                "type_id INTEGER DEFAULT 0," +
                "type_code TEXT," +
                "type_created_at TEXT," +
                "type_update_at TEXT," +
                "type_deleted_at TEXT," +
                "type_effected_at TEXT," +
                "is_selected INTEGER DEFAULT 0," +// 是否订阅
                "user_id TEXT NOT NULL," +// UserId
                "updated_at TEXT," +
                "menus_code TEXT," +
                "menus_id INTEGER DEFAULT 0," +
                "menus_title TEXT," +// 卡片名称
                "menus_created_at TEXT," +
                "menus_deleted_at TEXT," +
                "menus_effected_at TEXT," +
                "menus_sub TEXT," +
                "link TEXT," +// 跳转Url
                "img_url TEXT," +// 图标Url
                "sort_id INTEGER DEFAULT 0," +// 卡片序号
                "UNIQUE(user_id,menus_id) ON CONFLICT REPLACE" + // 设置用户和卡片ID都唯一的条件下，如果有冲突则执行替换旧数据操作(UPSERT)。
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
