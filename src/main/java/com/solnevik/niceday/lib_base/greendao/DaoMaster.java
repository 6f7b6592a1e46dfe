/*
 * Entry point for the schema that holds the likes and recents tables. The static methods create or
 * drop both tables. The constructor registers both DAO classes, which puts their configs into
 * daoConfigMap, and newSession passes that map to DaoSession. OpenHelper opens the database at
 * SCHEMA_VERSION and creates the tables when the database is new.
 */
package com.solnevik.niceday.lib_base.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the likes/recents schema (version 1): creates and drops its tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * When this number rises above a stored database's version, DatabaseOpenHelper calls
     * onUpgrade, and OpenHelper subclasses must handle that.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists set to true, each statement gets IF NOT EXISTS, so a repeated call leaves
     * tables that already exist in place.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MyLikeBeanDao.createTable(db, ifNotExists);
        MyRecentBeanDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        MyLikeBeanDao.dropTable(db, ifExists);
        MyRecentBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // This registration must happen before newSession, because DaoSession looks up each config
        // by its DAO class.
        registerDaoClass(MyLikeBeanDao.class);
        registerDaoClass(MyRecentBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps an identity cache, so loading the same row twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database is first made; subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Uses false, so a plain CREATE TABLE runs; this is fine because onCreate runs only
            // for a database that has no tables yet.
            createAllTables(db, false);
        }
    }
}
