/*
 * Stores ProgramTabItemByPidResult entities in their own three-column table, made up of a long
 * _id, a required integer PID and a nullable CNAME. bindValues writes an entity's fields into
 * statement parameters 1 to 3. readEntity rebuilds or refills an entity from the cursor columns
 * starting at a given offset. updateKeyAfterInsert copies SQLite's row id back after an insert.
 * The column order in Properties, in the CREATE statement, in the binders and in the readers has
 * to stay the same for rows to round-trip.
 */
package com.elveria.silu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elveria.silu.module.programNew.bean.ProgramTabItemByPidResult;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "PROGRAM_TAB_ITEM_BY_PID_RESULT". */
public class ProgramTabItemByPidResultDao extends AbstractDao<ProgramTabItemByPidResult, Long> {

    public static final String TABLENAME = "PROGRAM_TAB_ITEM_BY_PID_RESULT";

    /**
     * Ordinals 0 to 2 match the order of the CREATE TABLE columns and the cursor offsets used
     * below.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property Cname = new Property(2, String.class, "cname", false, "CNAME");
    }

    public ProgramTabItemByPidResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id declared INTEGER PRIMARY KEY is SQLite's rowid, which is why the row id returned by
        // an insert can serve as the key.
        db.execSQL("CREATE TABLE " + constraint + "\"PROGRAM_TAB_ITEM_BY_PID_RESULT\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"PID\" INTEGER NOT NULL ," +
                "\"CNAME\" TEXT);");
    }

    /**
     * With ifExists false, dropping a missing table makes execSQL fail instead of doing nothing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROGRAM_TAB_ITEM_BY_PID_RESULT\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProgramTabItemByPidResult entity) {
        // Parameters are cleared so a null cname ends up as SQL NULL rather than the value bound
        // for an earlier row.
        stmt.clearBindings();
        // The primitive id is bound on every write, including inserts, so the table receives the
        // entity's current id as given.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPid());
        String cname = entity.getCname();
        if (cname != null) {
            stmt.bindString(3, cname);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProgramTabItemByPidResult entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPid());
        String cname = entity.getCname();
        if (cname != null) {
            stmt.bindString(3, cname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public ProgramTabItemByPidResult readEntity(Cursor cursor, int offset) {
        // Reads the key, pid and cname at offset, offset+1 and offset+2 and passes them to the
        // constructor in that order.
        return new ProgramTabItemByPidResult(
                cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, ProgramTabItemByPidResult entity, int offset) {
        // Refills an existing instance in place with the same column reads as the constructor
        // path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPid(cursor.getInt(offset + 1));
        entity.setCname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProgramTabItemByPidResult entity, long rowId) {
        // Sets the entity's id to the new row id and returns that value as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProgramTabItemByPidResult entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ProgramTabItemByPidResult entity) {
        // Throws for every entity, because the long key is a primitive and cannot be absent.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
