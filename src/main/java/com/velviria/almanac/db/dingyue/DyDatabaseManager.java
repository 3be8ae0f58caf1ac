package com.velviria.almanac.db.dingyue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velviria.almanac.db.dingyue.dao.DyCacheDao;
import com.velviria.almanac.db.dingyue.entity.CacheEntry;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 缓存数据库（greenDAO）：一张 CACHE_ENTRY 表，按键存取文本缓存
 */
public class DyDatabaseManager {

    private static final String DB_NAME = "alc_dingyue_cache.db";
    private static final int DB_VERSION = 1;

    private static volatile DyDatabaseManager sInstance;

    private final Context mContext;
    private final DyCacheDao mCacheDao;

    private DyDatabaseManager(Context context) {
        mContext = context;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                DyCacheDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                DyCacheDao.createTable(new StandardDatabase(db), true);
            }
        };
        Database db = new StandardDatabase(helper.getWritableDatabase());
        mCacheDao = new DyCacheDao(new DaoConfig(db, DyCacheDao.class));
    }

    /**
     * 每个 Application 一个实例
     */
    public static DyDatabaseManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        DyDatabaseManager instance = sInstance;
        if (instance == null || instance.mContext != app) {
            synchronized (DyDatabaseManager.class) {
                if (sInstance == null || sInstance.mContext != app) {
                    sInstance = new DyDatabaseManager(app);
                }
                instance = sInstance;
            }
        }
        return instance;
    }

    public QueryBuilder<CacheEntry> queryBuilder() {
        return mCacheDao.queryBuilder();
    }

    public long insert(CacheEntry entry) {
        return mCacheDao.insert(entry);
    }

    public void update(CacheEntry entry) {
        mCacheDao.update(entry);
    }
}
