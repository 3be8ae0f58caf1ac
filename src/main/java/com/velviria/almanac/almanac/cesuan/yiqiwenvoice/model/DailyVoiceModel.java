/*
 * Gson model for the daily voice response: one voice record and the teacher who gives it, each a
 * nested Serializable bean. Every JSON field is marked @Expose, so the model parses the same way
 * whether or not the Gson instance requires that annotation. Most fields are read-only after
 * parsing. Only the praise counts, the praise status and the local playing flag have setters, so
 * screens can update them in place without a new request.
 */
package com.velviria.almanac.almanac.cesuan.yiqiwenvoice.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 每日天签：当天的语音与讲解老师（/voices/day.json）
 */
public class DailyVoiceModel implements Serializable {

    /**
     * Gson leaves this null when the response has no voice object.
     */
    @Expose
    @SerializedName(value = "voice")
    private VoiceBean voice;
    /**
     * Likewise null when the teacher object is absent.
     */
    @Expose
    @SerializedName(value = "teacher")
    private TeacherBean teacher;

    public VoiceBean getVoice() {
        return voice;
    }

    public TeacherBean getTeacher() {
        return teacher;
    }

    /**
     * The voice record: id, title, audio URL, avatar, show time, counters and message.
     */
    public static class VoiceBean implements Serializable {
        @Expose
        @SerializedName(value = "v_id")
        private String vid;
        @Expose
        @SerializedName(value = "title")
        private String title;
        @Expose
        @SerializedName(value = "voice_url")
        private String voiceUrl;
        @Expose
        @SerializedName(value = "t_avatar")
        private String tavatar;
        /**
         * Kept as the raw string from the JSON; no date parsing happens here.
         */
        @Expose
        @SerializedName(value = "show_at")
        private String showAt;
        @Expose
        @SerializedName(value = "play_count")
        private int playCount;
        @Expose
        @SerializedName(value = "praise_count")
        private int praiseCount;
        /**
         * An int flag from the server; setPraiseStatus overwrites it locally.
         */
        @Expose
        @SerializedName(value = "praise_status")
        private int praiseStatus;
        @Expose
        @SerializedName(value = "msg")
        private String msg;
        /**
         * transient keeps the playing state out of both Java serialization and Gson, so it is
         * false after every parse or deserialization and reflects only local playback.
         */
        private transient boolean playing;

        public String getVid() {
            return vid;
        }

        public String getTitle() {
            return title;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public String getTavatar() {
            return tavatar;
        }

        public String getShowAt() {
            return showAt;
        }

        public int getPlayCount() {
            return playCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        /**
         * Lets the shown count change without parsing a new response.
         */
        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getPraiseStatus() {
            return praiseStatus;
        }

        public void setPraiseStatus(int praiseStatus) {
            this.praiseStatus = praiseStatus;
        }

        public String getMsg() {
            return msg;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }

    /**
     * The teacher record; like the voice, it lets its praise count change locally.
     */
    public static class TeacherBean implements Serializable {
        @Expose
        @SerializedName(value = "t_id")
        private String tid;
        @Expose
        @SerializedName(value = "nickname")
        private String nickname;
        @Expose
        @SerializedName(value = "avatar")
        private String avatar;
        @Expose
        @SerializedName(value = "introduce")
        private String introduce;
        @Expose
        @SerializedName(value = "play_count")
        private int playCount;
        @Expose
        @SerializedName(value = "praise_count")
        private int praiseCount;
        /**
         * The number of answers as the server reports it.
         */
        @Expose
        @SerializedName(value = "answers")
        private int answers;

        public String getTid() {
            return tid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIntroduce() {
            return introduce;
        }

        public int getPlayCount() {
            return playCount;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getAnswers() {
            return answers;
        }
    }
}
