/*
 * Registers all eight DAO classes, lists their tables for bulk create and drop, and opens sessions
 * that share the resulting DAO configs. DevOpenHelper ties the database file to SCHEMA_VERSION: it
 * creates every table on first open and drops and recreates them all on any upgrade. Because
 * upgrades leave the province table empty, MyApplication's initAreaData seeds the area data again
 * on the next start.
 */
package com.elveria.silu.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1): knows all DAOs. */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this value makes DevOpenHelper run onUpgrade, which wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Order matches the registrations below, and createTable on each listed DAO runs once per
     * call.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        HomeTabItemByPidResultDao.createTable(db, ifNotExists);
        ActivitiesTabItemByPidResultDao.createTable(db, ifNotExists);
        CapitalTabItemByPidResultDao.createTable(db, ifNotExists);
        ProgramTabItemByPidResultDao.createTable(db, ifNotExists);
        VideoTabItemByPidResultDao.createTable(db, ifNotExists);
        ProvinceEntityDao.createTable(db, ifNotExists);
        CityEntityDao.createTable(db, ifNotExists);
        CountyEntityDao.createTable(db, ifNotExists);
    }

    /**
     * Drops the same eight tables that createAllTables creates, in the same order.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        HomeTabItemByPidResultDao.dropTable(db, ifExists);
        ActivitiesTabItemByPidResultDao.dropTable(db, ifExists);
        CapitalTabItemByPidResultDao.dropTable(db, ifExists);
        ProgramTabItemByPidResultDao.dropTable(db, ifExists);
        VideoTabItemByPidResultDao.dropTable(db, ifExists);
        ProvinceEntityDao.dropTable(db, ifExists);
        CityEntityDao.dropTable(db, ifExists);
        CountyEntityDao.dropTable(db, ifExists);
    }

    /**
     * Each registerDaoClass adds a DaoConfig to daoConfigMap, which every new DaoSession reads; a
     * DAO left out here has no config in the session.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HomeTabItemByPidResultDao.class);
        registerDaoClass(ActivitiesTabItemByPidResultDao.class);
        registerDaoClass(CapitalTabItemByPidResultDao.class);
        registerDaoClass(ProgramTabItemByPidResultDao.class);
        registerDaoClass(VideoTabItemByPidResultDao.class);
        registerDaoClass(ProvinceEntityDao.class);
        registerDaoClass(CityEntityDao.class);
        registerDaoClass(CountyEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope makes greenDAO hand back the same cached object when an entity with the
        // same key is loaded again in this session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Drops all tables on a schema upgrade (the tables only cache server data). */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the helper compare it with the stored version and pick
            // onCreate or onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here because onCreate runs on an empty database or straight after
            // dropAllTables.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // oldVersion and newVersion are ignored; every upgrade takes the same full drop and
            // rebuild.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
