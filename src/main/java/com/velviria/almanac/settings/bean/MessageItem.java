/*
 * Serializable bean for one notice message, filled through setters and read through getters. The
 * message list fragment reads the title, content, creation time and read flag to draw a row, and
 * treats an is_read value of 1 as read. A nested Extra carries an action code and its string
 * argument, and both classes print every field through toString.
 */
package com.velviria.almanac.settings.bean;

import java.io.Serializable;

public class MessageItem implements Serializable {
    private int id;
    private int type;
    private String title;
    private String content;
    private long create_at;
    private String url;
    /**
     * The read flag is an int rather than a boolean. The list treats 1 as read and any other
     * value, including the default 0, as unread, so a freshly built item shows the unread icon.
     */
    private int is_read;
    /**
     * Stays null unless setExtra is called; toString then prints extra=null instead of failing.
     */
    private Extra extra;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_at() {
        return create_at;
    }

    public String getUrl() {
        return url;
    }

    public int getIs_read() {
        return is_read;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /**
     * Also Serializable, so a MessageItem holding an Extra can be serialized as a whole.
     */
    public static class Extra implements Serializable {
        private int action;
        private String actionContent;

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public String getActionContent() {
            return actionContent;
        }

        public void setActionContent(String actionContent) {
            this.actionContent = actionContent;
        }

        @Override
        public String toString() {
            return "Extra{" +
                    "action=" + action +
                    ", actionContent='" + actionContent + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MessageItem{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", create_at=" + create_at +
                ", url='" + url + '\'' +
                ", is_read=" + is_read +
                ", extra=" + extra +
                '}';
    }
}
