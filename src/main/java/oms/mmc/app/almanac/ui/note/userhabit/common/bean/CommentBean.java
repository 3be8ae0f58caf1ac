/*
 * Carries one comment id, which can only be set; commentId starts as null.
 */
package oms.mmc.app.almanac.ui.note.userhabit.common.bean;

/**
 * 打开一条评论的参数：评论ID
 */
public class CommentBean {
    private String commentId;

    public void setCommentId(String commentId) { this.commentId = commentId; }
}
