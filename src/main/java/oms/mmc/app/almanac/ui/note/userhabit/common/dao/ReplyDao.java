/*
 * Maps ReplyBean objects to rows of the local_reply_record table for greenDAO, keyed by the String
 * replyId instead of a numeric row id. The Properties ordinals set the column order that
 * bindValues (parameter ordinal + 1) and both readEntity forms (cursor column offset + ordinal)
 * follow. Because the key sits at ordinal 9 rather than 0, readKey reads column offset + 9. After
 * an insert, the key comes from the bean itself and not from the database row id.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;

/**
 * The key type is String and the key is replyId, so getKey can only identify a bean's row once its
 * replyId is set.
 */
public class ReplyDao extends AbstractDao<ReplyBean, String> {

    /**
     * Separate from the local_reply_cache table; this column set has replyAvatar but no isPosted,
     * replyReplyId or numeric _id.
     */
    public static final String TABLENAME = "local_reply_record";

    /**
     * Column properties of entity ReplyBean.
     */
    public static class Properties {
        // 回复用户ID
        public final static Property userId = new Property(0, String.class, "userId", false, "USER_ID");
        // 昵称
        public final static Property nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        /** 回复内容 */
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        // 创建时间
        public final static Property createdAt = new Property(4, Long.class, "createdAt", false, "CREATED_AT");
        // 评论ID
        public final static Property commentId = new Property(5, String.class, "commentId", false, "COMMENT_ID");
        // 回复用户ID
        public final static Property replyUserId = new Property(6, String.class, "replyUserId", false, "REPLY_USER_ID");
        // 回复用户的昵称
        public final static Property replyNickname = new Property(7, String.class, "replyNickname", false, "REPLY_NICKNAME");
        // 回复用户的头像
        public final static Property replyAvatar = new Property(8, String.class, "replyAvatar", false, "REPLY_AVATAR");
        // 回复ID
        public final static Property replyId = new Property(9, String.class, "replyId", true, "REPLY_ID");
        // 所属专栏
        public final static Property columnId = new Property(10, String.class, "columnId", false, "COLUMN_ID");

    }


    /**
     * Overwrites every field of the given bean and turns NULL columns into null, reading each
     * field at offset + ordinal.
     */
    @Override
    protected void readEntity(Cursor cursor, ReplyBean entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatedAt(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCommentId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReplyUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReplyNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReplyAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // This is the key column; with offset 0 it is cursor index 9, and with offset 4 it is
        // index 13.
        entity.setReplyId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setColumnId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * Returning true lets existing beans be updated and refreshed in place.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Binds fields in ordinal order with parameter = ordinal + 1, so replyId goes to parameter 10
     * and columnId to 11. These indexes must stay in step with Properties.
     */
    protected void bindValues(SQLiteStatement stmt, ReplyBean entity) {
        // Resets all parameters, so any field skipped below for being null is written as NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // createdAt is a Long bound as an integer and read back with getLong at ordinal 4, so
            // no narrowing occurs.
            stmt.bindLong(5, createdAt);
        }

        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(6, commentId);
        }

        String replyUserId = entity.getReplyUserId();
        if (replyUserId != null) {
            stmt.bindString(7, replyUserId);
        }

        String replyNickname = entity.getReplyNickname();
        if (replyNickname != null) {
            stmt.bindString(8, replyNickname);
        }

        String replyAvatar = entity.getReplyAvatar();
        if (replyAvatar != null) {
            stmt.bindString(9, replyAvatar);
        }

        String replyId = entity.getReplyId();
        // A null replyId leaves the key parameter NULL, and updateKeyAfterInsert then also reports
        // a null key.
        if (replyId != null) {
            stmt.bindString(10, replyId);
        }

        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(11, columnId);
        }

    }

    // The key is the replyId column
    public String readKey(Cursor cursor, int offset) {
        // With offset 0 this is cursor column 9; if the ordinal of replyId changes, this index
        // must change with it.
        return cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    /**
     * Creates a fresh bean through the 11-argument constructor, whose argument order follows the
     * ordinals here, unlike the cache table's 13-argument form.
     */
    public ReplyBean readEntity(Cursor cursor, int offset) {
        ReplyBean entity = new ReplyBean( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //  avatar,
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // createdAt
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // commentId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // replyUserId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), //  replyNickname
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // replyAvatar
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // replyId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // columnId
        );
        return entity;
    }

    /**
     * The SQLite row id is ignored; the key reported for the new row is the replyId already on the
     * bean.
     */
    protected String updateKeyAfterInsert(ReplyBean entity, long rowId) {
        return entity.getReplyId();
    }

    public String getKey(ReplyBean entity) {
        // A null entity gives a null key.
        if (null != entity) {
            return entity.getReplyId();
        }
        return null;
    }

    public ReplyDao(DaoConfig config) {
        super(config);
    }

}
