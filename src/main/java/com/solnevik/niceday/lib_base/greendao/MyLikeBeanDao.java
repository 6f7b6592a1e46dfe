/*
 * Maps MyLikeBean to table MY_LIKE_BEAN. bindValues writes an entity into statement parameters 1
 * to 11 in column order, and readEntity reads a row back by cursor offset. The key methods link
 * the e_id field to the _id column, which lets AbstractDao tell new beans from stored ones. The
 * Properties ordinals, the createTable column list, the bind indexes and the read offsets must all
 * change together.
 */
package com.solnevik.niceday.lib_base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solnevik.niceday.lib_base.dao.MyLikeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MY_LIKE_BEAN", written in the shape greenDAO generates.
 */
public class MyLikeBeanDao extends AbstractDao<MyLikeBean, Long> {

    public static final String TABLENAME = "MY_LIKE_BEAN";

    /** The columns, in table order. */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset of _id; the bind index of each column is its ordinal plus
         * one. true marks this column as the primary key.
         */
        public final static Property E_id = new Property(0, Long.class, "e_id", true, "_id");
        public final static Property TypeId = new Property(1, String.class, "typeId", false, "TYPE_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property TypeName = new Property(3, String.class, "typeName", false, "TYPE_NAME");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Illid = new Property(5, String.class, "illid", false, "ILLID");
        public final static Property Series = new Property(6, String.class, "series", false, "SERIES");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Tag = new Property(8, String.class, "tag", false, "TAG");
        public final static Property Resmin = new Property(9, String.class, "resmin", false, "RESMIN");
        /**
         * long.class matches the primitive joinTime field and the NOT NULL JOIN_TIME column.
         */
        public final static Property JoinTime = new Property(10, long.class, "joinTime", false, "JOIN_TIME");
    }

    public MyLikeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // INTEGER PRIMARY KEY without AUTOINCREMENT makes _id the SQLite rowid. An insert that
        // leaves it unbound gets a rowid that SQLite picks, and ids of deleted rows can be reused.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MY_LIKE_BEAN\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,\"TYPE_ID\" TEXT,\"NAME\" TEXT,\"TYPE_NAME\" TEXT,\"TIME\" TEXT,"
                + "\"ILLID\" TEXT,\"SERIES\" TEXT,\"TYPE\" TEXT,\"TAG\" TEXT,\"RESMIN\" TEXT,"
                + "\"JOIN_TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_LIKE_BEAN\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, MyLikeBean entity) {
        // Clears the statement first so a reused statement keeps no values from the previous
        // entity. Any parameter left unbound stays NULL.
        stmt.clearBindings();
        // A null e_id leaves parameter 1 NULL, so SQLite assigns the row id on insert.
        if (entity.getE_id() != null) {
            stmt.bindLong(1, entity.getE_id());
        }
        // Lists the text columns in table order, which puts them at parameters 2 to 10.
        String[] texts = {entity.getTypeId(), entity.getName(), entity.getTypeName(), entity.getTime(),
                entity.getIllid(), entity.getSeries(), entity.getType(), entity.getTag(), entity.getResmin()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Index i goes to parameter i + 2: typeId (i = 0) binds to 2 and resmin (i = 8)
                // binds to 10. Null texts stay NULL.
                stmt.bindString(i + 2, texts[i]);
            }
        }
        // Always bound, because a primitive long cannot be null and the column is NOT NULL.
        stmt.bindLong(11, entity.getJoinTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyLikeBean entity) {
        // Wraps the platform statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so a NULL _id reads back as null and not as a number.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected MyLikeBean readEntity(Cursor cursor, int offset) {
        MyLikeBean entity = new MyLikeBean();
        // offset is where this entity's columns start in the row; offset 0 reads _id from column 0
        // and JOIN_TIME from column 10.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MyLikeBean entity, int offset) {
        entity.setE_id(readKey(cursor, offset));
        entity.setTypeId(text(cursor, offset + 1));
        entity.setName(text(cursor, offset + 2));
        entity.setTypeName(text(cursor, offset + 3));
        entity.setTime(text(cursor, offset + 4));
        entity.setIllid(text(cursor, offset + 5));
        entity.setSeries(text(cursor, offset + 6));
        entity.setType(text(cursor, offset + 7));
        entity.setTag(text(cursor, offset + 8));
        entity.setResmin(text(cursor, offset + 9));
        // Read without a null check because JOIN_TIME is NOT NULL.
        entity.setJoinTime(cursor.getLong(offset + 10));
    }

    /**
     * Returns null for a NULL column, so unset text fields read back as null.
     */
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected Long updateKeyAfterInsert(MyLikeBean entity, long rowId) {
        // Writes the assigned row id back into the bean, so later update or delete calls can find
        // the row by key.
        entity.setE_id(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MyLikeBean entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getE_id() : null;
    }

    @Override
    protected boolean hasKey(MyLikeBean entity) {
        // A bean without e_id counts as new and is not looked up by key.
        return entity.getE_id() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, so update calls are allowed for this entity.
        return true;
    }
}
