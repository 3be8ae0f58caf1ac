/*
 * SQLiteOpenHelper for a version-1 database file holding collect_table. onCreate runs through
 * onUpgrade from version 0, which creates the table and sets tableCreated, the flag CollectManager
 * reads to decide whether to import old records.
 */
package com.velviria.almanac.almanac.zeri.collect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectSqlHelper extends SQLiteOpenHelper {
    /**
     * true表示需要同步数据到db，false表示不需要同步
     */
    public boolean tableCreated = false;

    public CollectSqlHelper(Context context) {
        super(context, "almanac_zeri_collect_sqldata.dat", null, 1);
    }

    /**
     * This column order fixes the cursor indexes that CollectManager.toItem reads, from _id at 0
     * to score at 16, and IF NOT EXISTS lets the statement run again without failing.
     */
    public static String createTableSql(String tableName) {
        return "CREATE TABLE IF NOT EXISTS " + tableName
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "jiazi TEXT,"
                + "yi TEXT,"
                + "year TEXT,"
                + "month TEXT,"
                + "day TEXT,"
                + "week TEXT,"
                + "lunar TEXT,"
                + "solar TEXT,"
                + "xingshen TEXT,"
                + "jianchu TEXT,"
                + "xingxiu TEXT,"
                + "ext TEXT,"
                + "ziritype TEXT,"
                + "noAnaimal TEXT,"
                + "timeStamp INTEGER,"
                + "score INTEGER);";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the creation path (oldVersion 0) has any work, so tableCreated stays false whenever
        // an existing file is opened.
        if (oldVersion == 0) {
            createCollectTable(db);
            tableCreated = true;
        }
    }

    private void createCollectTable(SQLiteDatabase db) {

        db.execSQL(createTableSql("collect_table"));
    }
}
