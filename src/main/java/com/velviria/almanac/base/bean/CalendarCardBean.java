/*
 * Serializable data for a calendar card. The outer class only nests CalendarCardKind, whose
 * getters and setters hold one festival or reminder entry.
 */
package com.velviria.almanac.base.bean;

import java.io.Serializable;

public class CalendarCardBean implements Serializable {

    public static class CalendarCardKind implements Serializable {

        private String content;
        /** Epoch seconds. */
        private long time;
        /**
         * Stored independently; nothing here derives it from time or keeps the two in step.
         */
        private String timeStr;
        /** "dates" for festivals, "remind" for reminders. */
        private String type;
        private boolean brith;
        /**
         * Typed Serializable so the whole kind, payload included, stays serializable.
         */
        private Serializable data;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isBrith() {
            return brith;
        }

        public void setBrith(boolean brith) {
            this.brith = brith;
        }

        /** The festival or note the card stands for. */
        public Serializable getData() {
            return data;
        }

        public void setData(Serializable data) {
            this.data = data;
        }
    }
}
