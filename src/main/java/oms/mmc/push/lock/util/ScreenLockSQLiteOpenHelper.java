/*
 * Opens the lock-screen database at DaoMaster.SCHEMA_VERSION and creates its tables through
 * greenDAO.
 */
package oms.mmc.push.lock.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import oms.mmc.push.lock.gen.DaoMaster;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * 锁屏 Push 数据库的打开与建表
 */
public class ScreenLockSQLiteOpenHelper extends SQLiteOpenHelper {

    public ScreenLockSQLiteOpenHelper(Context context, String name) {
        super(context, name, null, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a new database the tables are created without IF NOT EXISTS.
        DaoMaster.createAllTables(new StandardDatabase(db), false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On upgrade, existing tables and their rows are kept and only missing tables are created;
        // existing columns are not altered.
        DaoMaster.createAllTables(new StandardDatabase(db), true);
    }
}
