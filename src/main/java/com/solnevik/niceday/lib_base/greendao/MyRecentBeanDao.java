/*
 * Maps MyRecentBean to table MY_RECENT_BEAN in the same way MyLikeBeanDao handles likes, but with
 * twelve columns, because CLID sits at position 2. bindValues fills parameters 1 to 12 in column
 * order, readEntity reads the same order back from a cursor offset, and the key methods link id to
 * _id. The Properties ordinals, the createTable columns, the bind indexes and the read offsets
 * must change together.
 */
package com.solnevik.niceday.lib_base.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.solnevik.niceday.lib_base.dao.MyRecentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MY_RECENT_BEAN", written in the shape greenDAO generates. A bean inserted with a
 * null id gets the next row id.
 */
public class MyRecentBeanDao extends AbstractDao<MyRecentBean, Long> {

    public static final String TABLENAME = "MY_RECENT_BEAN";

    /** The columns, in table order. */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset of _id; the bind index of each column is its ordinal plus
         * one. true marks this column as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeId = new Property(1, String.class, "typeId", false, "TYPE_ID");
        public final static Property Clid = new Property(2, String.class, "clid", false, "CLID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property TypeName = new Property(4, String.class, "typeName", false, "TYPE_NAME");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property Illid = new Property(6, String.class, "illid", false, "ILLID");
        public final static Property Series = new Property(7, String.class, "series", false, "SERIES");
        public final static Property Type = new Property(8, String.class, "type", false, "TYPE");
        public final static Property Tag = new Property(9, String.class, "tag", false, "TAG");
        public final static Property Resmin = new Property(10, String.class, "resmin", false, "RESMIN");
        /**
         * long.class matches the primitive joinTime field and the NOT NULL JOIN_TIME column.
         */
        public final static Property JoinTime = new Property(11, long.class, "joinTime", false, "JOIN_TIME");
    }

    public MyRecentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With AUTOINCREMENT, SQLite never reuses ids of deleted rows; each new _id is larger than
        // any id the table has held before.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"MY_RECENT_BEAN\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TYPE_ID\" TEXT,\"CLID\" TEXT,\"NAME\" TEXT,"
                + "\"TYPE_NAME\" TEXT,\"TIME\" TEXT,\"ILLID\" TEXT,\"SERIES\" TEXT,\"TYPE\" TEXT,\"TAG\" TEXT,"
                + "\"RESMIN\" TEXT,\"JOIN_TIME\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_RECENT_BEAN\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, MyRecentBean entity) {
        // Clears the statement first so a reused statement keeps no values from the previous
        // entity; any parameter left unbound stays NULL.
        stmt.clearBindings();
        // A null id leaves parameter 1 NULL, so SQLite assigns the row id on insert.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // Lists the ten text columns in table order, which puts them at parameters 2 to 11.
        String[] texts = {entity.getTypeId(), entity.getClid(), entity.getName(), entity.getTypeName(),
                entity.getTime(), entity.getIllid(), entity.getSeries(), entity.getType(), entity.getTag(),
                entity.getResmin()};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                // Index i goes to parameter i + 2: typeId (i = 0) binds to 2, clid binds to 3 and
                // resmin (i = 9) binds to 11.
                stmt.bindString(i + 2, texts[i]);
            }
        }
        // Always bound, because joinTime is a primitive long and the column is NOT NULL.
        stmt.bindLong(12, entity.getJoinTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyRecentBean entity) {
        // Wraps the platform statement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so a NULL _id reads back as null and not as a number.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected MyRecentBean readEntity(Cursor cursor, int offset) {
        MyRecentBean entity = new MyRecentBean();
        // offset is where this entity's columns start; offset 0 reads _id from column 0 and
        // JOIN_TIME from column 11.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MyRecentBean entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setTypeId(text(cursor, offset + 1));
        entity.setClid(text(cursor, offset + 2));
        entity.setName(text(cursor, offset + 3));
        entity.setTypeName(text(cursor, offset + 4));
        entity.setTime(text(cursor, offset + 5));
        entity.setIllid(text(cursor, offset + 6));
        entity.setSeries(text(cursor, offset + 7));
        entity.setType(text(cursor, offset + 8));
        entity.setTag(text(cursor, offset + 9));
        entity.setResmin(text(cursor, offset + 10));
        // Read without a null check because JOIN_TIME is NOT NULL.
        entity.setJoinTime(cursor.getLong(offset + 11));
    }

    /**
     * Returns null for a NULL column, so unset text fields read back as null.
     */
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected Long updateKeyAfterInsert(MyRecentBean entity, long rowId) {
        // Writes the new row id back into the bean, so the bean can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MyRecentBean entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(MyRecentBean entity) {
        // A bean without an id counts as new.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true, so update calls are allowed for this entity.
        return true;
    }
}
