/*
 * Per-session holder of the DAO for ScreenLockPushInfoEntity, built from the config map that
 * DaoMaster provides.
 */
package oms.mmc.push.lock.gen;

import java.util.Map;

import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session of the lock-screen schema (greenDAO): holds the DAOs, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final ScreenLockPushInfoEntityDao screenLockPushInfoEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The shared config is cloned so that each session gets its own identity scope instead of
        // sharing one entity cache. The map must contain ScreenLockPushInfoEntityDao, which
        // DaoMaster registers; otherwise get returns null and the clone call throws.
        DaoConfig config = daoConfigMap.get(ScreenLockPushInfoEntityDao.class).clone();
        config.initIdentityScope(type);
        screenLockPushInfoEntityDao = new ScreenLockPushInfoEntityDao(config, this);
        // Maps the entity class to this DAO so that the session's generic entity calls can find
        // it.
        registerDao(ScreenLockPushInfoEntity.class, screenLockPushInfoEntityDao);
    }

    public ScreenLockPushInfoEntityDao getScreenLockPushInfoEntityDao() {
        return screenLockPushInfoEntityDao;
    }
}
