/*
 * Maps ScreenLockPushInfoEntity to the SQLite table MMC_SCREEN_LOCK_PUSH_INFO through greenDAO's
 * AbstractDao, keyed by a Long. Each field has a fixed ordinal from 0 to 16 that ties together
 * four things: the Properties entry, the column in createTable, the bind index (ordinal plus one,
 * since statement parameters start at 1) and the cursor column (offset plus ordinal). Writes go
 * through bindValues and reads through readKey and readEntity. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity. Changing a column means editing all
 * of these places in the same order.
 */
package oms.mmc.push.lock.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ScreenLockPushInfoEntityDao extends AbstractDao<ScreenLockPushInfoEntity, Long> {

    /**
     * createTable and dropTable repeat this table name literally, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "MMC_SCREEN_LOCK_PUSH_INFO";

    /**
     * Each Property holds an ordinal, Java type, field name, primary-key flag and column name;
     * query builders use these to name columns.
     */
    public static class Properties {
        /**
         * This is the only property flagged as the primary key, and it is stored in the "_id"
         * column.
         */
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property PushInfoId = new Property(1, String.class, "pushInfoId", false, "PUSH_INFO_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Action = new Property(4, String.class, "action", false, "ACTION");
        public final static Property ActionContent = new Property(5, String.class, "actionContent", false, "ACTION_CONTENT");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * The column name DOWNLOAD_IMAGE_FILE_PATH does not follow the field name, so raw SQL must
         * use this column name; queries built from this Property already get it right.
         */
        public final static Property DownloadImageFileParentDirPath = new Property(7, String.class, "downloadImageFileParentDirPath", false, "DOWNLOAD_IMAGE_FILE_PATH");
        public final static Property DownloadImageFileName = new Property(8, String.class, "downloadImageFileName", false, "DOWNLOAD_IMAGE_FILE_NAME");
        public final static Property DownloadStatus = new Property(9, String.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property DisplayStatus = new Property(10, String.class, "displayStatus", false, "DISPLAY_STATUS");
        public final static Property StartTime = new Property(11, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(12, String.class, "endTime", false, "END_TIME");
        public final static Property StartTimeForMillis = new Property(13, Long.class, "startTimeForMillis", false, "START_TIME_FOR_MILLIS");
        public final static Property EndTimeForMillis = new Property(14, Long.class, "endTimeForMillis", false, "END_TIME_FOR_MILLIS");
        public final static Property ImportType = new Property(15, String.class, "importType", false, "IMPORT_TYPE");
        /**
         * This property is declared with primitive boolean to match the NOT NULL column, and the
         * value is always written as 1 or 0.
         */
        public final static Property IsOpen = new Property(16, boolean.class, "isOpen", false, "IS_OPEN");
    }


    /**
     * This constructor takes only the config, with no session reference.
     */
    public ScreenLockPushInfoEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the DaoSession to AbstractDao so the session can be reached from this DAO.
     */
    public ScreenLockPushInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means that inserting NULL for the key makes SQLite choose a row id
        // greater than any used before in this table. IS_OPEN is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"MMC_SCREEN_LOCK_PUSH_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"PUSH_INFO_ID\" TEXT," + // 1: pushInfoId
                "\"TYPE\" TEXT," + // 2: type
                "\"CREATE_TIME\" INTEGER," + // 3: createTime
                "\"ACTION\" TEXT," + // 4: action
                "\"ACTION_CONTENT\" TEXT," + // 5: actionContent
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"DOWNLOAD_IMAGE_FILE_PATH\" TEXT," + // 7: downloadImageFileParentDirPath
                "\"DOWNLOAD_IMAGE_FILE_NAME\" TEXT," + // 8: downloadImageFileName
                "\"DOWNLOAD_STATUS\" TEXT," + // 9: downloadStatus
                "\"DISPLAY_STATUS\" TEXT," + // 10: displayStatus
                "\"START_TIME\" TEXT," + // 11: startTime
                "\"END_TIME\" TEXT," + // 12: endTime
                "\"START_TIME_FOR_MILLIS\" INTEGER," + // 13: startTimeForMillis
                "\"END_TIME_FOR_MILLIS\" INTEGER," + // 14: endTimeForMillis
                "\"IMPORT_TYPE\" TEXT," + // 15: importType
                "\"IS_OPEN\" INTEGER NOT NULL );"); // 16: isOpen
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MMC_SCREEN_LOCK_PUSH_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScreenLockPushInfoEntity entity) {
        // The same compiled statement can be reused for many entities, so old bindings are cleared
        // first. A null field is then skipped, and its parameter stays NULL rather than keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            // A null rowId leaves parameter 1 NULL, so on insert SQLite assigns the key; a rowId
            // that is set is written as given.
            stmt.bindLong(1, rowId);
        }
 
        String pushInfoId = entity.getPushInfoId();
        if (pushInfoId != null) {
            stmt.bindString(2, pushInfoId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // This shows the index rule: createTime is ordinal 3, so it binds at index 4 and is
            // read back from cursor offset + 3.
            stmt.bindLong(4, createTime);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }
 
        String actionContent = entity.getActionContent();
        if (actionContent != null) {
            stmt.bindString(6, actionContent);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        String downloadImageFileParentDirPath = entity.getDownloadImageFileParentDirPath();
        if (downloadImageFileParentDirPath != null) {
            stmt.bindString(8, downloadImageFileParentDirPath);
        }
 
        String downloadImageFileName = entity.getDownloadImageFileName();
        if (downloadImageFileName != null) {
            stmt.bindString(9, downloadImageFileName);
        }
 
        String downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindString(10, downloadStatus);
        }
 
        String displayStatus = entity.getDisplayStatus();
        if (displayStatus != null) {
            stmt.bindString(11, displayStatus);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(12, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(13, endTime);
        }
 
        // startTimeForMillis is a Long, so it binds with bindLong at index 14 into an INTEGER
        // column; the text startTime goes separately to index 12.
        Long startTimeForMillis = entity.getStartTimeForMillis();
        if (startTimeForMillis != null) {
            stmt.bindLong(14, startTimeForMillis);
        }
 
        Long endTimeForMillis = entity.getEndTimeForMillis();
        if (endTimeForMillis != null) {
            stmt.bindLong(15, endTimeForMillis);
        }
 
        String importType = entity.getImportType();
        if (importType != null) {
            stmt.bindString(16, importType);
        }
        // isOpen is never null, so it is always bound, true as 1 and false as 0, which satisfies
        // the NOT NULL on IS_OPEN.
        stmt.bindLong(17, entity.getIsOpen() ? 1L: 0L);
    }

    /**
     * Does the same binding as the DatabaseStatement form, for Android's SQLiteStatement type.
     * Both must put each column at the same index, or the two write paths store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScreenLockPushInfoEntity entity) {
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String pushInfoId = entity.getPushInfoId();
        if (pushInfoId != null) {
            stmt.bindString(2, pushInfoId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }
 
        String actionContent = entity.getActionContent();
        if (actionContent != null) {
            stmt.bindString(6, actionContent);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        String downloadImageFileParentDirPath = entity.getDownloadImageFileParentDirPath();
        if (downloadImageFileParentDirPath != null) {
            stmt.bindString(8, downloadImageFileParentDirPath);
        }
 
        String downloadImageFileName = entity.getDownloadImageFileName();
        if (downloadImageFileName != null) {
            stmt.bindString(9, downloadImageFileName);
        }
 
        String downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindString(10, downloadStatus);
        }
 
        String displayStatus = entity.getDisplayStatus();
        if (displayStatus != null) {
            stmt.bindString(11, displayStatus);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(12, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(13, endTime);
        }
 
        Long startTimeForMillis = entity.getStartTimeForMillis();
        if (startTimeForMillis != null) {
            stmt.bindLong(14, startTimeForMillis);
        }
 
        Long endTimeForMillis = entity.getEndTimeForMillis();
        if (endTimeForMillis != null) {
            stmt.bindLong(15, endTimeForMillis);
        }
 
        String importType = entity.getImportType();
        if (importType != null) {
            stmt.bindString(16, importType);
        }
        // Uses the same 1/0 encoding as the other bindValues.
        stmt.bindLong(17, entity.getIsOpen() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's columns, so a NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
 
    @Override    
    public ScreenLockPushInfoEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the full constructor's order. Each nullable column becomes null when
        // the cursor reports NULL, instead of whatever getLong or getString would return for it.
        ScreenLockPushInfoEntity entity = new ScreenLockPushInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pushInfoId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // action
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // actionContent
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // downloadImageFileParentDirPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // downloadImageFileName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // downloadStatus
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // displayStatus
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // startTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // endTime
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // startTimeForMillis
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14), // endTimeForMillis
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // importType
            cursor.getShort(offset + 16) != 0 // isOpen
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScreenLockPushInfoEntity entity, int offset) {
        // Fills an existing object instead of creating one, using the same column offsets as the
        // other readEntity so both read a row the same way.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPushInfoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActionContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadImageFileParentDirPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownloadImageFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownloadStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDisplayStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStartTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEndTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStartTimeForMillis(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setEndTimeForMillis(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setImportType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // Any nonzero stored value reads as true, so a row holding 2 comes back open; only 0 reads
        // as false.
        entity.setIsOpen(cursor.getShort(offset + 16) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ScreenLockPushInfoEntity entity, long rowId) {
        // AbstractDao calls this with the id SQLite returned from the insert, so the entity
        // carries its key afterwards; after the first insert into a fresh table, for example,
        // rowId becomes 1.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScreenLockPushInfoEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScreenLockPushInfoEntity entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument; it returns
        // true when rowId is set.
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao's update methods run for this entity type.
        return true;
    }
    
}
