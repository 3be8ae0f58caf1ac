/*
 * Maps ReplyBean objects to rows of the local_reply_cache table for the greenDAO framework, keyed
 * by a Long row id. The nested Properties fix each column's ordinal, and the cursor and statement
 * methods rely on that same order: bindValues writes field k to statement parameter k + 1, and
 * both readEntity forms read field k from cursor column offset + k. After an insert,
 * updateKeyAfterInsert stores the database row id back into the bean. From then on, getKey and
 * readKey agree on the same _id value.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import oms.mmc.app.almanac.ui.note.userhabit.common.bean.ReplyBean;

/**
 * The key type is Long, so entities are identified by the numeric _id column rather than by any of
 * the string ids such as replyId or commentId.
 */
public class ReplyCacheDao extends AbstractDao<ReplyBean, Long> {

    /**
     * This name differs from ReplyDao's local_reply_record, so the same ReplyBean type is stored
     * in two separate tables with different column sets.
     */
    public static final String TABLENAME = "local_reply_cache";

    /**
     * Column properties of entity ReplyBean.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key; readKey, getKey and
         * updateKeyAfterInsert all work on this column.
         */
        public final static Property rowId = new Property(0, Long.class, "_id", true, "_ID");
        // 回复用户ID
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        // 昵称
        public final static Property nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        // 评论ID
        public final static Property commentId = new Property(4, String.class, "commentId", false, "COMMENT_ID");
        /** 回复内容 */
        public final static Property content = new Property(5, String.class, "content", false, "CONTENT");


        // 回复用户ID
        public final static Property replyUserId = new Property(6, String.class, "replyUserId", false, "REPLY_USER_ID");
        // 回复用户的昵称
        public final static Property replyNickname = new Property(7, String.class, "replyNickname", false, "REPLY_NICKNAME");

        // 是否已提交
        public final static Property isPosted = new Property(8, Boolean.class, "isPosted", false, "IS_POSTED");
        // 所属专栏
        public final static Property columnId = new Property(9, String.class, "columnId", false, "COLUMN_ID");
        // 创建时间
        public final static Property createdAt = new Property(10, Long.class, "createdAt", false, "CREATED_AT");
        // 回复ID
        public final static Property replyId = new Property(11, String.class, "replyId", false, "REPLY_ID");

        // 回复人的唯一ID
        public final static Property replyReplyId = new Property(12, String.class, "replyReplyId", false, "REPLY_REPLY_ID");


    }


    /**
     * Refreshes an existing bean in place. Every field is overwritten and SQL NULL becomes a Java
     * null, so a refresh also clears any field whose column is NULL.
     */
    @Override
    protected void readEntity(Cursor cursor, ReplyBean entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReplyUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReplyNickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The flag is stored as an integer: any non-zero value reads as true and 0 as false, while
        // NULL stays null rather than false. For example, a stored 1 gives Boolean.TRUE.
        entity.setIsPosted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setColumnId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreatedAt(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setReplyId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReplyReplyId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /**
     * Returning true lets the framework update existing rows and refresh beans in place through
     * the three-argument readEntity.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Fills the insert or update statement in property order, with parameter index = ordinal + 1,
     * from rowId at 1 to replyReplyId at 13. Shifting one index would write a value into the
     * neighbouring column.
     */
    protected void bindValues(SQLiteStatement stmt, ReplyBean entity) {
        // The statement is reused and null fields are skipped below. Without this reset, a skipped
        // parameter would keep the previous entity's value instead of being NULL.
        stmt.clearBindings();

        Long rowId = entity.get_id();
        // A null id leaves parameter 1 as NULL; after the insert, updateKeyAfterInsert copies the
        // returned row id into the bean.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String commentId = entity.getCommentId();
        if (commentId != null) {
            stmt.bindString(5, commentId);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }

        String replyUserId = entity.getReplyUserId();
        if (replyUserId != null) {
            stmt.bindString(7, replyUserId);
        }

        String replyNickname = entity.getReplyNickname();
        if (replyNickname != null) {
            stmt.bindString(8, replyNickname);
        }

        Boolean isPosted = entity.getIsPosted();
        if (isPosted != null) {
            // Stored as 1 or 0 to match the getShort(...) != 0 read in readEntity; a null flag is
            // left unbound and stays NULL.
            stmt.bindLong(9, isPosted ? 1 : 0);
        }

        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(10, columnId);
        }

        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(11, createdAt);
        }

        String replyId = entity.getReplyId();
        if (replyId != null) {
            stmt.bindString(12, replyId);
        }

        String replyReplyId = entity.getReplyReplyId();
        if (replyReplyId != null) {
            stmt.bindString(13, replyReplyId);
        }

    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null for a NULL id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new bean through the 13-argument constructor, with arguments in the same column
     * order as Properties. Most neighbouring columns are Strings, so a swapped pair would still
     * compile but load values into the wrong fields.
     */
    public ReplyBean readEntity(Cursor cursor, int offset) {
        ReplyBean entity = new ReplyBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //  avatar,
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // commentId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // replyUserId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), //  replyNickname
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isPosted
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // columnId
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // createdAt
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // replyId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // replyReplyId
        );
        return entity;
    }

    /**
     * Receives the row id of the row just inserted and writes it into the bean, so later getKey
     * calls and updates find that row.
     */
    protected Long updateKeyAfterInsert(ReplyBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    public Long getKey(ReplyBean entity) {
        // A null entity yields a null key instead of throwing.
        if (null != entity) {
            return entity.get_id();
        }
        return null;
    }

    public ReplyCacheDao(DaoConfig config) {
        super(config);
    }

}
