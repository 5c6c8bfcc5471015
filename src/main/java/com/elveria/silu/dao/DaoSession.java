/*
 * Builds one DAO per entity type over a single database and registers each under its entity class,
 * so the session's inherited generic methods can route an entity to the DAO for its class. The
 * constructor takes a map of per-DAO configuration templates, clones each entry through config()
 * and gives the copy an identity scope of the requested type before the DAO is created. Callers
 * then reach a specific DAO through its getter. All eight DAOs are created once in the constructor
 * and held in final fields for the session's lifetime.
 */
package com.elveria.silu.dao;

import com.elveria.silu.module.activities.bean.ActivitiesTabItemByPidResult;
import com.elveria.silu.module.capital.bean.CapitalTabItemByPidResult;
import com.elveria.silu.module.program.bean.CityEntity;
import com.elveria.silu.module.program.bean.CountyEntity;
import com.elveria.silu.module.home.bean.HomeTabItemByPidResult;
import com.elveria.silu.module.programNew.bean.ProgramTabItemByPidResult;
import com.elveria.silu.module.program.bean.ProvinceEntity;
import com.elveria.silu.module.film.bean.VideoTabItemByPidResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Each session works on its own cloned configs with freshly initialised identity scopes, so the
 * shared template map is not changed by creating a session.
 */
public class DaoSession extends AbstractDaoSession {

    private final HomeTabItemByPidResultDao homeTabItemByPidResultDao;
    private final ActivitiesTabItemByPidResultDao activitiesTabItemByPidResultDao;
    private final CapitalTabItemByPidResultDao capitalTabItemByPidResultDao;
    private final ProgramTabItemByPidResultDao programTabItemByPidResultDao;
    private final VideoTabItemByPidResultDao videoTabItemByPidResultDao;
    private final ProvinceEntityDao provinceEntityDao;
    private final CityEntityDao cityEntityDao;
    private final CountyEntityDao countyEntityDao;

    /**
     * super(db) must run first so the base session holds the database before any DAO refers back
     * to it. Each DAO is built and then registered at once; registerDao links the entity class to
     * its DAO, so a generic call such as insert(entity) finds the right one.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        homeTabItemByPidResultDao = new HomeTabItemByPidResultDao(config(daoConfigMap, HomeTabItemByPidResultDao.class, type), this);
        registerDao(HomeTabItemByPidResult.class, homeTabItemByPidResultDao);
        activitiesTabItemByPidResultDao = new ActivitiesTabItemByPidResultDao(config(daoConfigMap, ActivitiesTabItemByPidResultDao.class, type), this);
        registerDao(ActivitiesTabItemByPidResult.class, activitiesTabItemByPidResultDao);
        capitalTabItemByPidResultDao = new CapitalTabItemByPidResultDao(config(daoConfigMap, CapitalTabItemByPidResultDao.class, type), this);
        registerDao(CapitalTabItemByPidResult.class, capitalTabItemByPidResultDao);
        programTabItemByPidResultDao = new ProgramTabItemByPidResultDao(config(daoConfigMap, ProgramTabItemByPidResultDao.class, type), this);
        registerDao(ProgramTabItemByPidResult.class, programTabItemByPidResultDao);
        videoTabItemByPidResultDao = new VideoTabItemByPidResultDao(config(daoConfigMap, VideoTabItemByPidResultDao.class, type), this);
        registerDao(VideoTabItemByPidResult.class, videoTabItemByPidResultDao);
        provinceEntityDao = new ProvinceEntityDao(config(daoConfigMap, ProvinceEntityDao.class, type), this);
        registerDao(ProvinceEntity.class, provinceEntityDao);
        cityEntityDao = new CityEntityDao(config(daoConfigMap, CityEntityDao.class, type), this);
        registerDao(CityEntity.class, cityEntityDao);
        countyEntityDao = new CountyEntityDao(config(daoConfigMap, CountyEntityDao.class, type), this);
        registerDao(CountyEntity.class, countyEntityDao);
    }

    /**
     * Clones the template so the identity scope set up below belongs to this session and is not
     * written into the map's shared entry. The map must already hold an entry for daoClass;
     * otherwise get returns null and the clone call throws NullPointerException. The scope type
     * decides whether loaded entities are cached per session or not cached.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    /**
     * Returns the same instance on every call; no getter creates a DAO.
     */
    public HomeTabItemByPidResultDao getHomeTabItemByPidResultDao() {
        return homeTabItemByPidResultDao;
    }

    public ActivitiesTabItemByPidResultDao getActivitiesTabItemByPidResultDao() {
        return activitiesTabItemByPidResultDao;
    }

    public CapitalTabItemByPidResultDao getCapitalTabItemByPidResultDao() {
        return capitalTabItemByPidResultDao;
    }

    public ProgramTabItemByPidResultDao getProgramTabItemByPidResultDao() {
        return programTabItemByPidResultDao;
    }

    public VideoTabItemByPidResultDao getVideoTabItemByPidResultDao() {
        return videoTabItemByPidResultDao;
    }

    public ProvinceEntityDao getProvinceEntityDao() {
        return provinceEntityDao;
    }

    public CityEntityDao getCityEntityDao() {
        return cityEntityDao;
    }

    public CountyEntityDao getCountyEntityDao() {
        return countyEntityDao;
    }

}
