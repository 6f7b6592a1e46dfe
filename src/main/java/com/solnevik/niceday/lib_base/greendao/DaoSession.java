/*
 * Builds one MyLikeBeanDao and one MyRecentBeanDao over a single database from the configs that
 * DaoMaster registered. Each DAO gets its own identity scope of the requested type. The DAOs are
 * registered by entity class, so the session's generic calls reach the right DAO.
 */
package com.solnevik.niceday.lib_base.greendao;

import com.solnevik.niceday.lib_base.dao.MyLikeBean;
import com.solnevik.niceday.lib_base.dao.MyRecentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity for a database connection.
 */
public class DaoSession extends AbstractDaoSession {

    private final MyLikeBeanDao myLikeBeanDao;
    private final MyRecentBeanDao myRecentBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that this session's identity scope is not shared through the
        // master's map. If DaoMaster did not register the DAO class, get returns null and clone
        // throws.
        DaoConfig myLikeBeanDaoConfig = daoConfigMap.get(MyLikeBeanDao.class).clone();
        myLikeBeanDaoConfig.initIdentityScope(type);
        DaoConfig myRecentBeanDaoConfig = daoConfigMap.get(MyRecentBeanDao.class).clone();
        myRecentBeanDaoConfig.initIdentityScope(type);

        // The DAOs are built after their configs have scopes, because each DAO takes its cache
        // from the config it receives.
        myLikeBeanDao = new MyLikeBeanDao(myLikeBeanDaoConfig, this);
        myRecentBeanDao = new MyRecentBeanDao(myRecentBeanDaoConfig, this);
        registerDao(MyLikeBean.class, myLikeBeanDao);
        registerDao(MyRecentBean.class, myRecentBeanDao);
    }

    /**
     * Returns the DAO that was built for this session; every call returns the same instance.
     */
    public MyLikeBeanDao getMyLikeBeanDao() {
        return myLikeBeanDao;
    }

    public MyRecentBeanDao getMyRecentBeanDao() {
        return myRecentBeanDao;
    }
}
