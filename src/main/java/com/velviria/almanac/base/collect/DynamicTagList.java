/*
 * Models the JSON response of the tag-rule endpoint: a code, a message, a last time and a list of
 * DynamicTag rules. Each rule carries its condition data: a number of days, a count, an operator,
 * a tags string, a modules string, a user type, a new-user interval and the target tag to assign.
 * HabitHandleService reads this class with Gson and passes each rule to HabitCollectManager, or
 * applies its interval check first. All types are Serializable, so a parsed list can also go
 * through Java serialization.
 */
package com.velviria.almanac.base.collect;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DynamicTagList implements Serializable {

    private static final long serialVersionUID = -1507789135633359482L;
    /**
     * A long taken from last_time; it is not read anywhere in this document.
     */
    @Expose
    @SerializedName("last_time")
    private long lastTime;
    /**
     * Read from "code"; HabitHandleService does not check it and proceeds whenever the list is
     * non-empty.
     */
    @Expose
    @SerializedName("code")
    private int errCode;
    @Expose
    @SerializedName("msg")
    private String errMsg;
    /**
     * Null when the key is missing; the service treats a null or empty list as having nothing to
     * process.
     */
    @Expose
    @SerializedName("list")
    private List<DynamicTag> mList;

    public List<DynamicTag> getList() {
        return mList;
    }

    public void setList(List<DynamicTag> list) {
        this.mList = list;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public static class DynamicTag implements Serializable {

        private static final long serialVersionUID = 1282053207959035042L;

        /**
         * Taken from in_days, the number of days the rule looks back over.
         */
        @Expose
        @SerializedName("in_days")
        private int days;

        /**
         * The JSON key "conditions" maps to this int count, so the field name and the key differ.
         */
        @Expose
        @SerializedName("conditions")
        private int count;

        @Expose
        @SerializedName("target_tag")
        private String targetTag;

        @Expose
        @SerializedName("operator")
        private String operator;

        /**
         * A single string read from "tags", not a list; any splitting is left to its consumers.
         */
        @Expose
        @SerializedName("tags")
        private String tag;

        /**
         * When this string contains "any", the service sends the rule down the
         * getTargetTagIfMatched path instead of the interval check.
         */
        @Expose
        @SerializedName("modules")
        private String module;

        @Expose
        @SerializedName("user_type")
        private String userType;

        /**
         * Kept as a string; the service trims it and parses it as an Integer, and a parse failure
         * is caught, so the rule is not skipped.
         */
        @Expose
        @SerializedName("new_user_interval")
        private String userInterval;

        public String getTargetTag() {
            return targetTag;
        }

        public void setTargetTag(String targetTag) {
            this.targetTag = targetTag;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getUserInterval() {
            return userInterval;
        }

        public void setUserInterval(String userInterval) {
            this.userInterval = userInterval;
        }

        /**
         * Used by the service to log each rule before evaluating it.
         */
        @Override
        public String toString() {
            return "DynamicTag{" +
                    "targetTag='" + targetTag + '\'' +
                    ", days=" + days +
                    ", count=" + count +
                    ", operator='" + operator + '\'' +
                    ", tag='" + tag + '\'' +
                    ", module='" + module + '\'' +
                    ", userType='" + userType + '\'' +
                    ", userInterval='" + userInterval + '\'' +
                    '}';
        }
    }
}
