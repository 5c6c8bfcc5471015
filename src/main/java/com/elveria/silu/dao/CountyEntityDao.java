/*
 * Maps CountyEntity to a table with a text ID key and nullable TEXT and ZIPCODE columns for
 * greenDAO. The bindValues overloads write each non-null field at its position, readEntity reads
 * positions offset to offset + 2 back, and the key stays the entity's own string. MyApplication
 * seeds the table in bulk on first run, and rows with an equal ID replace earlier ones.
 */
package com.elveria.silu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elveria.silu.module.program.bean.CountyEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "COUNTY_ENTITY". */
public class CountyEntityDao extends AbstractDao<CountyEntity, String> {

    public static final String TABLENAME = "COUNTY_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        /**
         * Ordinal 2 maps to bind index 3 and cursor position offset + 2.
         */
        public final static Property Zipcode = new Property(2, String.class, "zipcode", false, "ZIPCODE");
    }

    public CountyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TEXT PRIMARY KEY NOT NULL means inserts need an id, while text and zipcode may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTY_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"TEXT\" TEXT," +
                "\"ZIPCODE\" TEXT);");
    }

    /**
     * With ifExists true, dropping a missing table is not an error, which DevOpenHelper's upgrade
     * relies on.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTY_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CountyEntity entity) {
        // Resets earlier bindings so each null field reaches the table as NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        // zipcode follows the same rule: bound only when present.
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(3, zipcode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CountyEntity entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(3, zipcode);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column can be NULL in a cursor, so it is read as null rather than as a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CountyEntity readEntity(Cursor cursor, int offset) {
        // Delegates to the in-place reader, so both reads share one column mapping.
        CountyEntity entity = new CountyEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CountyEntity entity, int offset) {
        // Each column is checked for NULL so missing values become null fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setZipcode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(CountyEntity entity, long rowId) {
        // Returns the existing string key; the rowId argument plays no part.
        return entity.getId();
    }

    @Override
    public String getKey(CountyEntity entity) {
        // Null-safe: no entity means no key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CountyEntity entity) {
        // A county counts as keyed whenever its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update entities in place from a cursor.
        return true;
    }
}
