/*
 * Serializable holder for a list of CommentInfo and one boolean flag. The list starts as an empty
 * ArrayList and the flag as false. setComments replaces the list object rather than copying it.
 */
package com.velviria.almanac.modelnterface.comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A configured list of {@link CommentInfo} entries and whether it is switched on (hasMore).
 */
public class CommentList implements Serializable {

    private boolean hasMore;
    private List<CommentInfo> comments = new ArrayList<CommentInfo>();

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /** Never null: empty until a list is set. */
    public List<CommentInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
    }
}
