/*
 * Holds the task list reply: each UserTask is one category with its missions, and each mission
 * carries its bonuses. Field names follow the reply keys such as c_id, m_id and start_at. Every
 * class is Serializable, so a whole task can be serialized, lists included, when those lists are
 * serializable.
 */
package oms.mmc.liba_login.model.mission;

import java.io.Serializable;
import java.util.List;

public class UserTask implements Serializable {
    /**
     * Category id; UserApi.updateMissionProgress sends it as c_id together with a mission's m_id.
     */
    private String c_id;
    private String title;
    /**
     * Null until setMissions is called, since the constructor sets only the id and the title.
     */
    private List<UserMissionBean> missions;

    public UserTask(String c_id, String title) {
        this.c_id = c_id;
        this.title = title;
    }

    public String getC_id() {
        return c_id;
    }

    public String getTitle() {
        return title;
    }

    public List<UserMissionBean> getMissions() {
        return missions;
    }

    public void setMissions(List<UserMissionBean> missions) {
        this.missions = missions;
    }

    /** One mission; event is the code reported to MissionManager, target an optional business key. */
    public static class UserMissionBean implements Serializable {
        /**
         * UserMissionBean has only the default constructor, so each field stays null, false or 0
         * until its setter runs. m_id is the mission id that is sent as m_id when progress is
         * reported.
         */
        private String m_id;
        private String title;
        private String body;
        private String icon;
        private String event;
        private String target;
        private String category;
        private boolean done;
        /**
         * The three time fields have setters but no getters; toString prints start_at and end_at
         * but not expire_at.
         */
        private long start_at;
        private long end_at;
        private long expire_at;
        /**
         * May be null or empty; getBonus returns the list as it was set.
         */
        private List<Bonus> bonus;

        public String getM_id() {
            return m_id;
        }

        public void setM_id(String m_id) {
            this.m_id = m_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        public void setStart_at(long start_at) {
            this.start_at = start_at;
        }

        public void setEnd_at(long end_at) {
            this.end_at = end_at;
        }

        public void setExpire_at(long expire_at) {
            this.expire_at = expire_at;
        }

        public List<Bonus> getBonus() {
            return bonus;
        }

        public void setBonus(List<Bonus> bonus) {
            this.bonus = bonus;
        }

        @Override
        public String toString() {
            // Leaves out icon and expire_at; nested bonuses print through Bonus.toString.
            return "UserMissionBean{m_id=" + m_id + ", title=" + title + ", body=" + body + ", event=" + event
                    + ", target=" + target + ", category=" + category + ", done=" + done
                    + ", start_at=" + start_at + ", end_at=" + end_at + ", bonus=" + bonus + "}";
        }

        /** A reward: award is the amount, category and title name what is awarded. */
        public static class Bonus implements Serializable {
            /**
             * bonus_id has no getter and appears only in toString.
             */
            private String bonus_id;
            private String category;
            private String title;
            /**
             * Held as a String, so any arithmetic on it needs parsing by the caller.
             */
            private String award;

            public Bonus(String bonus_id, String category, String title, String award) {
                this.bonus_id = bonus_id;
                this.category = category;
                this.title = title;
                this.award = award;
            }

            public String getCategory() {
                return category;
            }

            public String getTitle() {
                return title;
            }

            public String getAward() {
                return award;
            }

            @Override
            public String toString() {
                return "Bonus{bonus_id=" + bonus_id + ", award=" + award + ", category=" + category + ", title=" + title + "}";
            }
        }
    }
}
