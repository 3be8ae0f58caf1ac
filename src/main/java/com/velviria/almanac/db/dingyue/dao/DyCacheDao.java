/*
 * Maps CacheEntry objects to rows of CACHE_ENTRY for greenDAO. createTable defines the four
 * columns, the two bindValues overloads copy an entity into an insert or update statement, and the
 * readEntity and readKey methods copy a cursor row back. Three places share one column order:
 * Properties ordinals 0 to 3, statement bind slots 1 to 4, and cursor offsets offset to offset+3.
 * Moving a column means changing all three together. The new row id flows back into the entity
 * through updateKeyAfterInsert.
 */
package com.velviria.almanac.db.dingyue.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velviria.almanac.db.dingyue.entity.CacheEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO DAO of the cache table CACHE_ENTRY (key, value, time), keyed by the SQLite _id.
 */
public class DyCacheDao extends AbstractDao<CacheEntry, Long> {

    /**
     * Must stay equal to the quoted table name in createTable's SQL.
     */
    public static final String TABLENAME = "CACHE_ENTRY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }

    public DyCacheDao(DaoConfig config) {
        super(config);
    }

    /**
     * With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS, so a repeated call does
     * nothing; with false a repeated call fails because the table already exists. KEY has no
     * unique constraint, so several rows may share one key.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_ENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"KEY\" TEXT," +
                "\"VALUE\" TEXT," +
                "\"TIME\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheEntry entity) {
        // Clearing first matters because a compiled statement is reused. A null key or value is
        // skipped below, and without this step the previous entity's string would stay bound in
        // that slot instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 as NULL, which lets AUTOINCREMENT choose the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        stmt.bindLong(4, entity.getTime());
    }

    /**
     * Binds exactly as the DatabaseStatement overload above; the two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheEntry entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CacheEntry readEntity(Cursor cursor, int offset) {
        return new CacheEntry(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getLong(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, CacheEntry entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // No isNull check is made here because TIME is declared NOT NULL and always bound.
        entity.setTime(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CacheEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CacheEntry entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CacheEntry entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
