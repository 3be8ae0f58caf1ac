/*
 * greenDAO entry point for the lock-screen database. It wraps a SQLiteDatabase in greenDAO's
 * Database, registers the single DAO class so that its config is placed in daoConfigMap, and
 * creates DaoSession objects from that map. ScreenLockSQLiteOpenHelper also uses SCHEMA_VERSION as
 * the SQLite database version.
 */
package oms.mmc.push.lock.gen;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the lock-screen schema (greenDAO): knows the schema version and the DAO classes.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ScreenLockPushInfoEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ScreenLockPushInfoEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Without an explicit type, a session caches entities for its own lifetime.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
