/*
 * Maps CityEntity to a table keyed by a text ID, with one nullable TEXT column. bindValues binds
 * each non-null field by position, and readEntity copies columns back into a new or given entity.
 * The key is the entity's own string, not a row id. MyApplication fills the table on first run
 * through insertOrReplaceInTx.
 */
package com.elveria.silu.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.elveria.silu.module.program.bean.CityEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "CITY_ENTITY". */
public class CityEntityDao extends AbstractDao<CityEntity, String> {

    public static final String TABLENAME = "CITY_ENTITY";

    public static class Properties {
        /**
         * The key is a String, so the entity has to supply it; SQLite does not generate one.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
    }

    public CityEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A TEXT primary key is not a row id alias, so the SQLite row id stays separate from ID.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_ENTITY\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"TEXT\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityEntity entity) {
        stmt.clearBindings();
        // A null id leaves column 1 unbound, which the NOT NULL constraint then rejects on insert.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CityEntity entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(2, text);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null instead of a string when the key column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CityEntity readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it with the in-place overload, so both reads share one
        // mapping.
        CityEntity entity = new CityEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CityEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(CityEntity entity, long rowId) {
        // The row id is ignored; the key is the id the entity already carried.
        return entity.getId();
    }

    @Override
    public String getKey(CityEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CityEntity entity) {
        // Any non-null id counts as a key, including an empty string.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
