package com.velviria.almanac.modelnterface.comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐配置列表；配置缺失或解析失败时 comments 为空列表。
 */
public class CommentList {
    private boolean hasMore;
    private List<CommentInfo> comments = new ArrayList<>();

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<CommentInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
    }
}
