/*
 * Parsed reply of the prize-list call, filled by field name and only read through getters. A
 * caller paging through prizes asks for page 1 upward until the page number reaches total.
 */
package com.velviria.almanac.user.bean;

import java.util.List;

/** A page of the user's prizes, as the prize list answers it. */
public class UserRewardList {
    /**
     * Counts pages, not prizes: with total 3, pages 1, 2 and 3 exist.
     */
    private int total;
    /**
     * Stays null when the reply has no list field, so check it before iterating.
     */
    private List<UserRewardBean> list;

    public int getTotal() {
        return total;
    }

    public List<UserRewardBean> getList() {
        return list;
    }

    /** One prize: status 1-2 to use, 3-5 used, 6 expired; endTime in seconds. */
    public static class UserRewardBean {
        private String id;
        private String name;
        private String value;
        private int status;
        /**
         * Seconds since the epoch, so multiply by 1000 for a millisecond time.
         */
        private long endTime;
        private String activityName;
        private String url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public int getStatus() {
            return status;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getActivityName() {
            return activityName;
        }

        public String getUrl() {
            return url;
        }
    }
}
