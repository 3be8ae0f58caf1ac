/*
 * Holds one greenDAO DaoMaster and DaoSession over a writable SQLite database named DB_NAME. init
 * must run first. It stores the application context, which the constructor needs to open the
 * database, and then builds the instance. getInstance throws until a constructor has finished.
 */
package oms.mmc.push.lock.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import oms.mmc.push.lock.gen.DaoMaster;
import oms.mmc.push.lock.gen.DaoSession;

/**
 * 锁屏Push数据库管理
 *
 */
public class ScreenLockGreenDaoManager {

    private volatile static ScreenLockGreenDaoManager mInstance;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    /**
     * Set only at the end of the constructor, so it stays false if opening the database throws.
     */
    private static boolean isInited = false;

    private static Context context;

    private static final String DB_NAME = "mmc_push_screen_lock_dao";

    private ScreenLockGreenDaoManager() {
        SQLiteDatabase db = new ScreenLockSQLiteOpenHelper(context, DB_NAME).getWritableDatabase();
        //注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        mDaoMaster = new DaoMaster(db);
        //获取Dao对象管理者
        mDaoSession = mDaoMaster.newSession();
        isInited = true;
    }

    /**
     * 初始化(必须调用，内部创建一个单例)
     */
    public static void init(Context c) {
        if (c == null) {
            throw new RuntimeException("init方法传入的context不能为空");
        }
        // Keeps the application context rather than the caller's context.
        context = c.getApplicationContext();
        // Each call builds a new manager, which opens the database again and replaces the previous
        // DaoMaster and session.
        mInstance = new ScreenLockGreenDaoManager();
    }

    /**
     * 获取单例
     */
    public static ScreenLockGreenDaoManager getInstance() {
        if (!isInited) {
            throw new RuntimeException("请先调用init方法进行初始化");
        }

        if (mInstance == null) {
            synchronized (ScreenLockGreenDaoManager.class) {
                if (mInstance == null) {
                    mInstance = new ScreenLockGreenDaoManager();
                }
            }
        }
        return mInstance;
    }

    public static Context getContext() {
        // Null until init has run.
        return context;
    }

    /**
     * 获取DaoMaster
     */
    public DaoMaster getDaoMaster() {
        return mDaoMaster;
    }

    /**
     * 获取DaoSession
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
