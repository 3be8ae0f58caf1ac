/*
 * Maps AlcMessageBean objects to rows of the alc_message_db table for greenDAO's AbstractDao,
 * keyed by a Long row id. Properties fixes each field's column position. bindValues writes a bean
 * into a statement at those positions plus one, and both readEntity methods read the same
 * positions back from a cursor starting at a given offset. After an insert, greenDAO passes the
 * new row id to updateKeyAfterInsert, which stores it in the bean so that getKey and later updates
 * can use it. A change to the column order must be made in Properties, bindValues and both readers
 * together.
 */
package com.velviria.almanac.alcmessage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velviria.almanac.modelnterface.module.alcmessage.bean.AlcMessageBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AlcMessageDao extends AbstractDao<AlcMessageBean, Long> {

    public static final String TABLENAME = "alc_message_db";

    /**
     * Column properties of entity AlcMessageBean.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the column positions. bindValues uses them as ordinal plus one,
         * since statement parameters start at 1, and the cursor readers use them as offset plus
         * ordinal. rowId is the only column marked as primary key.
         */
        public final static Property rowId = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property messageId = new Property(1, String.class, "id", false, "ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property targetUrl = new Property(4, String.class, "targetUrl", false, "TARGET_URL");
        public final static Property imageUrl = new Property(5, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property shareImageUrl = new Property(6, String.class, "shareImageUrl", false, "SHARE_IMAGE_URL");
        public final static Property shareTitle = new Property(7, String.class, "shareTitle", false, "SHARE_TITLE");
        public final static Property showTime = new Property(8, Long.class, "showTime", false, "SHOW_TIME");
        /**
         * Stored as an integer, 1 for true and 0 for false; the readers turn any nonzero value
         * back into true.
         */
        public final static Property isRead = new Property(9, Boolean.class, "isRead", false, "IS_READ");
        public final static Property type = new Property(10, Integer.class, "type", false, "TYPE");
        public final static Property showFlag = new Property(11, Integer.class, "showFlag", false, "SHOW_FLAG");
    }

    public AlcMessageDao(DaoConfig config) {
        super(config);
    }

    protected void bindValues(SQLiteStatement stmt, AlcMessageBean entity) {
        // Clearing first means a null field is left unbound and is written as SQL NULL, instead of
        // keeping a value bound for the previous entity when the statement is reused.
        stmt.clearBindings();

        // A null _id leaves parameter 1 as NULL, so SQLite assigns the row id on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String targetUrl = entity.getTargetUrl();
        if (targetUrl != null) {
            stmt.bindString(5, targetUrl);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(6, imageUrl);
        }

        String shareImageUrl = entity.getShareImageUrl();
        if (shareImageUrl != null) {
            stmt.bindString(7, shareImageUrl);
        }

        String shareTitle = entity.getShareTitle();
        if (shareTitle != null) {
            stmt.bindString(8, shareTitle);
        }

        Long showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindLong(9, showTime);
        }

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(10, isRead ? 1L : 0L);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(11, type);
        }

        Integer showFlag = entity.getShowFlag();
        if (showFlag != null) {
            stmt.bindLong(12, showFlag);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, so callers must not unbox the result without a
        // check.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new bean from twelve consecutive columns starting at offset, so the same reader
     * works when this entity's columns follow another table's in a joined row; with offset 5, for
     * example, the title comes from column 7 and isRead from column 14.
     */
    public AlcMessageBean readEntity(Cursor cursor, int offset) {
        AlcMessageBean entity = new AlcMessageBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0,
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11)
        );
        return entity;
    }

    /**
     * Writes the id SQLite assigned back into the bean, so a bean saved with a null _id carries
     * its row id afterwards; the same value is returned as the key.
     */
    protected Long updateKeyAfterInsert(AlcMessageBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * Yields null both for a null entity and for a bean that has not been inserted yet, since its
     * _id is still null.
     */
    public Long getKey(AlcMessageBean entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Refills an existing bean in place from the same column positions as the constructor-based
     * reader. It overwrites every field, including the id, and each NULL column becomes a null
     * field.
     */
    @Override
    protected void readEntity(Cursor cursor, AlcMessageBean entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTargetUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShareImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShareTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShowTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIsRead(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setShowFlag(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    /**
     * Returning true tells greenDAO that these entities may be updated after they are inserted.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
