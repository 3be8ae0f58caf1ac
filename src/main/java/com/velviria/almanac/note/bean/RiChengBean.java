/*
 * A schedule item read from JSON, carrying sid, aid, title, desc, img, an r_time in seconds and
 * r_type. It also holds UI-side fields that Gson does not expose: the author, view type, state and
 * the matched JishiMap. getState first compares r_time with the current time. For a future item it
 * then queries the local records for that day through JishiDBUtils and matches aid against each
 * record's CId. This decides the state and caches the matching record.
 */
package com.velviria.almanac.note.bean;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.module.db.jishi.JishiMap;
import com.velviria.almanac.note.util.JishiDBUtils;
import com.velviria.almanac.util.date.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiChengBean implements Serializable {
    /**
     * View-type codes stored in viewType, defaulting to VIEW_TYPE_NORMAL.
     */
    public static final int VIEW_TYPE_LOADING = 3;
    public static final int VIEW_TYPE_YUELI = 2;
    public static final int VIEW_TYPE_TOP = 1;
    public static final int VIEW_TYPE_NORMAL = 0;
    /**
     * Results that getState writes into state.
     */
    public static final int STATE_OVER = -1;
    public static final int STATE_DINGYUEED = 1;
    public static final int STATE_NO_DINGYUE = 0;
    public AuthorBean authorBean;

    @Expose
    @SerializedName(value = "sid")
    public String sid;
    @Expose
    @SerializedName(value = "aid")
    public String aid;
    @Expose
    @SerializedName(value = "title")
    public String title;
    @Expose
    @SerializedName(value = "desc")
    public String desc;
    @Expose
    @SerializedName(value = "img")
    public String img;
    /**
     * Seconds since the epoch, since getState multiplies it by 1000 for Calendar.
     */
    @Expose
    @SerializedName(value = "r_time")
    public long r_time;
    @Expose
    @SerializedName(value = "r_type")
    public int r_type;
    // 选择的日期 默认今天
    public long selectTime = System.currentTimeMillis() / 1000;
    public JishiMap jishiMap;
    public int state = STATE_NO_DINGYUE;
    public int viewType = VIEW_TYPE_NORMAL;


    /**
     * Runs a database query on the calling thread whenever r_time is not yet past. The call
     * overwrites state each time. For example, r_time = now - 60 yields STATE_OVER without
     * touching the database.
     */
    public int getState(Context context) {
        long now = System.currentTimeMillis() / 1000;
        if (now > r_time) {
            state = STATE_OVER;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(r_time * 1000);
            // Truncates r_time to the start of its day, so the query returns every record stored
            // for that date.
            long timeSecond = DateUtils.getStartOfDaySeconds(calendar);
            List<JishiMap> jishiByDateAndTime = JishiDBUtils.getInstance(context).getJishisByDate(timeSecond);
            Map<String, JishiMap> jishiMapMap = new HashMap<>();
            for (int i = 0; i < jishiByDateAndTime.size(); i++) {
                JishiMap jishiMap = jishiByDateAndTime.get(i);
                // Keys records by CId. If two records share a CId, the later one replaces the
                // earlier.
                jishiMapMap.put(jishiMap.getCId(), jishiMap);
            }
            if (jishiMapMap.containsKey(aid)) {
                this.jishiMap = jishiMapMap.get(aid);
                state = STATE_DINGYUEED;
            } else {
                // jishiMap keeps whatever an earlier call stored, since only a match assigns it.
                state = STATE_NO_DINGYUE;
            }
        }

        return state;
    }

    @Override
    public String toString() {
        return "RiChengBean{" +
                "jishiMap=" + jishiMap +
                ", authorBean=" + authorBean +
                ", state=" + state +
                ", viewType=" + viewType +
                ", sid='" + sid + '\'' +
                ", aid='" + aid + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", img='" + img + '\'' +
                ", r_time=" + r_time +
                ", r_type=" + r_type +
                '}';
    }
}
