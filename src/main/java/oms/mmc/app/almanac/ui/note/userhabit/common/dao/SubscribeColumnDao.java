/*
 * Maps SubscribeColumnBean objects to rows of the local_subscriber_column table for greenDAO,
 * keyed by the String columnId at ordinal 0. The Properties ordinals fix the column order used
 * throughout: bindValues writes field k to statement parameter k + 1, and both readEntity forms
 * read field k from cursor column offset + k. Integer and Long fields both use SQLite integer
 * storage, and the enableNotify flag is kept as 1 or 0. The key is taken from the bean's columnId,
 * so updateKeyAfterInsert leaves the bean unchanged.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.SubscribeColumnBean;

/**
 * 订阅专栏的数据库表
 */

public class SubscribeColumnDao extends AbstractDao<SubscribeColumnBean, String> {
    public static final String TABLENAME = "local_subscriber_column";

    /**
     * Column properties of entity SubscribeColumnBean.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0, so readKey reads cursor column offset + 0 and bindValues binds
         * it to parameter 1.
         */
        public final static Property columnId = new Property(0, String.class, "columnId", true, "COLUMN_ID");

        public final static Property columnOwnerId = new Property(1, String.class, "columnOwnerId", false, "COLUMN_OWNER_ID");

        public final static Property title = new Property(2, String.class, "title", false, "TITLE");

        public final static Property introduce = new Property(3, String.class, "introduce", false, "INTRODUCE");

        public final static Property imgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");

        /**
         * Integer fields such as this one are stored as SQLite integers. bindValues widens them to
         * long, and readEntity reads them back with getInt.
         */
        public final static Property subscribeNum = new Property(5, Integer.class, "subscribeNum", false, "SUBSCRIBE_NUM");

        /**
         * startTime and the next two Long fields are bound with bindLong and read with getLong, so
         * their full 64-bit range round-trips.
         */
        public final static Property startTime = new Property(6, Long.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(7, Long.class, "endTime", false, "END_TIME");

        public final static Property defaultTime = new Property(8, Long.class, "defaultTime", false, "DEFAULT_TIME");

        public final static Property subStatus = new Property(9, Integer.class, "subStatus", false, "SUB_STATUS");

        public final static Property score = new Property(10, Integer.class, "score", false, "SCORE");


        /**
         * Boolean kept as integer 1 or 0; readEntity maps any non-zero value to true and NULL to
         * null.
         */
        public final static Property enableNotify = new Property(11, Boolean.class, "enableNotify", false, "ENABLE_NOTIFY");

        /**
         * Held as a String, not a number, so no conversion is applied when binding or reading.
         */
        public final static Property notifyTimeStr = new Property(12, String.class, "notifyTimeStr", false, "NOTIFY_TIME_STR");

        /**
         * Last ordinal, 13, which bindValues binds as parameter 14.
         */
        public final static Property type = new Property(13, Integer.class, "type", false, "TYPE");

    }


    /**
     * Refresh form: overwrites every field of an existing bean, with NULL columns becoming null.
     * It must read the same indexes as the constructor-based readEntity.
     */
    @Override
    protected void readEntity(Cursor cursor, SubscribeColumnBean entity, int offset) {
        entity.setColumnId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setColumnOwnerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIntroduce(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubscribeNum(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDefaultTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setSubStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setScore(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // getShort(...) != 0 turns a stored 1 into true and 0 into false.
        entity.setEnableNotify(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setNotifyTimeStr(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
    }

    /**
     * Returning true allows in-place updates and refreshes through the three-argument readEntity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The parameter index is ordinal + 1 for each field; for example, subStatus (ordinal 9) goes
     * to parameter 10 and type (ordinal 13) to 14.
     */
    protected void bindValues(SQLiteStatement stmt, SubscribeColumnBean entity) {
        // Clearing first means null fields, which are skipped below, do not inherit the previous
        // bean's bound value; they are written as NULL.
        stmt.clearBindings();

        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(1, columnId);
        }

        String columnOwnerId = entity.getColumnOwnerId();
        if (columnOwnerId != null) {
            stmt.bindString(2, columnOwnerId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(4, introduce);
        }

        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(5, imgUrl);
        }

        Integer subscribeNum = entity.getSubscribeNum();
        if (subscribeNum != null) {
            // The Integer is widened to long for bindLong, and readEntity recovers it with getInt,
            // which returns the same value for any int.
            stmt.bindLong(6, subscribeNum);
        }

        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(7, startTime);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime);
        }

        Long defaultTime = entity.getDefaultTime();
        if (defaultTime != null) {
            stmt.bindLong(9, defaultTime);
        }

        Integer subStatus = entity.getSubStatus();
        if (subStatus != null) {
            stmt.bindLong(10, subStatus);
        }

        Integer score = entity.getScore();
        if (score != null) {
            stmt.bindLong(11, score);
        }

        // The getter here is isEnableNotify, and it returns a Boolean that may be null.
        Boolean enableNotify = entity.isEnableNotify();
        if (enableNotify != null) {
            // true is bound as 1 and false as 0; a null flag leaves parameter 12 NULL.
            stmt.bindLong(12, enableNotify ? 1 : 0);
        }

        String notifyTimeStr = entity.getNotifyTimeStr();
        if (notifyTimeStr != null) {
            stmt.bindString(13, notifyTimeStr);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(14, type);
        }

    }

    public String readKey(Cursor cursor, int offset) {
        // Reads the key from cursor column offset + 0; a NULL column yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a new bean through the 14-argument constructor, and the inline numbers are the
     * ordinals. Many neighbouring fields share a type: startTime, endTime and defaultTime are all
     * Long. A swapped argument would still compile but load the wrong fields.
     */
    public SubscribeColumnBean readEntity(Cursor cursor, int offset) {
        SubscribeColumnBean entity = new SubscribeColumnBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // 0
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // 1
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // 2
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // 3
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // 4
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // 5
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // 6
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // 7
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // 8
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // 9
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // 10
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // 11 是否开启订阅时间提醒
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),// 12 运营时间提醒 时间
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13)// 13 type
        );
        return entity;
    }

    /**
     * The SQLite row id is not used; the key comes from the columnId already set on the bean, and
     * the bean is left unchanged.
     */
    protected String updateKeyAfterInsert(SubscribeColumnBean entity, long rowId) {
        return entity.getColumnId();
    }

    public String getKey(SubscribeColumnBean entity) {
        // A null entity gives a null key instead of throwing.
        if (null != entity) {
            return entity.getColumnId();
        }
        return null;
    }

    public SubscribeColumnDao(DaoConfig config) {
        super(config);
    }

}
