/*
 * Builds the session's two DAOs from the master's per-DAO configs and registers them under their
 * entity classes. Each DAO gets a copy of its config with its own identity scope of the chosen
 * type, and clear empties both scopes.
 */
package de.greenrobot.dao;

import java.util.Map;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the FRIEND and FRIEND_STATE DAOs of one session.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig friendDaoConfig;
    private final DaoConfig friendStateDaoConfig;

    private final FriendDao friendDao;
    private final FriendStateDao friendStateDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the shared config map and from
        // other sessions.
        friendDaoConfig = ((DaoConfig) daoConfigMap.get(FriendDao.class)).clone();
        friendDaoConfig.initIdentityScope(type);

        friendStateDaoConfig = ((DaoConfig) daoConfigMap.get(FriendStateDao.class)).clone();
        friendStateDaoConfig.initIdentityScope(type);

        friendDao = new FriendDao(friendDaoConfig, this);
        friendStateDao = new FriendStateDao(friendStateDaoConfig, this);

        registerDao(Friend.class, friendDao);
        registerDao(FriendState.class, friendStateDao);
    }

    /**
     * After clearing, loads read entities from the database again instead of returning cached
     * instances.
     */
    public void clear() {
        friendDaoConfig.getIdentityScope().clear();
        friendStateDaoConfig.getIdentityScope().clear();
    }

    public FriendDao getFriendDao() {
        return friendDao;
    }

    public FriendStateDao getFriendStateDao() {
        return friendStateDao;
    }

}
