/*
 * Opens the local note database, file oms_mmc_jishi.dat, at schema version 3. onCreate builds the
 * jishi note table, the dingyue table and note_sync_upload, the last copied from jishi. onUpgrade
 * brings version 1 or 2 files to 3 by adding c_update_at and c_tag to jishi and creating
 * note_sync_upload.
 */
package com.velviria.almanac.note.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velviria.almanac.modelnterface.constant.CommonData.YueLiEnum;

/**
 * 本地日历数据库
 */
public class NoteDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "oms_mmc_jishi.dat";

    /**
     * Raising this needs a new case in onUpgrade, which only handles old versions 1 and 2.
     */
    private static final int DB_VERSION = 3;

    public NoteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        db.execSQL("CREATE TABLE IF NOT EXISTS jishi"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "c_id VARCHAR(255) NOT NULL,"
                + "c_title VARCHAR(255),"
                + "c_text VARCHAR(255),"
                + "c_c_time DATE,"
                + "c_type INTEGER NOT NULL,"
                + "c_s_time DATE,"
                + "c_e_time DATE,"
                + "c_a_time DATE,"
                + "c_a_time_last DATE,"
                + "c_a_type INTEGER NOT NULL DEFAULT " + YueLiEnum.RemindType.NULL + " ,"
                + "c_r_type INTEGER,"
                + "c_r_tm_type INTEGER,"
                + "c_status INTEGER,"
                + "c_is_a_day INTEGER, "
                + "c_tag TEXT, " // 备注标签
                + "c_update_at INTEGER DEFAULT 0);");

        db.execSQL("CREATE TABLE IF NOT EXISTS dingyue "
                + "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "c_id  VARCHAR(255),"
                + "c_dingyue_url VARCHAR(255))");

        // CREATE TABLE ... AS SELECT copies jishi's columns and current rows but, in SQLite, not
        // its primary key or constraints. It must run after jishi exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS note_sync_upload AS" +
                " SELECT * FROM jishi");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        switch (oldVersion) {
            case 1:
                // 第二个版本
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS dingyue "
                            + "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "c_id  VARCHAR(255),"
                            + "c_dingyue_url VARCHAR(255))");
                    // For a target other than 3 the full schema is built here; IF NOT EXISTS
                    // leaves existing tables untouched.
                    if (newVersion != 3) {
                        onCreate(db);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (newVersion == 3) {
                    // 第三个版本，有2的用户和直接是1的用户 加上第三个版本的数据即可。
                    migrateToVersion3(db);
                }
                break;
            case 2:
                // 第三个版本
                if (newVersion == 3) {
                    migrateToVersion3(db);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 升级到第三个版本。
     * 包含【笔记同步/标签】
     */
    private void migrateToVersion3(SQLiteDatabase db) {
        // The columns are added before note_sync_upload is copied, so the copy includes them. If a
        // column already exists, ALTER throws and the remaining steps are skipped, leaving only
        // the printed trace.
        try {
            // 添加c_update_at字段
            db.execSQL("ALTER TABLE jishi ADD COLUMN c_update_at INTEGER DEFAULT 0");

            // 添加c_tag字段，给本地备注存放标签。
            db.execSQL("ALTER TABLE jishi ADD COLUMN c_tag TEXT");

            // 创建note_sync_upload表
            db.execSQL("CREATE TABLE IF NOT EXISTS note_sync_upload AS" +
                    " SELECT * FROM jishi");
            // onCreate here only fills in tables that are still missing, since every statement in
            // it uses IF NOT EXISTS.
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
