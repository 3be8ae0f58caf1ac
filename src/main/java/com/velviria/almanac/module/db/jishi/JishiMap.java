/*
 * Holds one note or reminder record. Gson reads and writes it through the exposed, c_-prefixed
 * JSON keys, and it is Serializable so it can be passed between components. NoteService multiplies
 * the alert time by 1000 before comparing it with Calendar millis, so that time is kept in
 * seconds. The getters and setters map readable names onto the short field names and check
 * nothing.
 */
package com.velviria.almanac.module.db.jishi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JishiMap implements Serializable {

    private int id;

    @SerializedName("c_id")
    @Expose
    private String c_id;

    @SerializedName("c_title")
    @Expose
    private String c_title;

    @SerializedName("c_text")
    @Expose
    private String c_text;

    // 创建时间
    @SerializedName("c_c_time")
    @Expose
    private long c_c_time;

    /**
     * Note kind as an int. NoteService compares it with the ordinal of NoteType.BIRTH to mark
     * birthday cards.
     */
    @SerializedName("c_type")
    @Expose
    private int c_type;

    // 开始时间
    @SerializedName("c_s_time")
    @Expose
    private long c_s_time;

    /**
     * End time of the note. Nothing in this class checks it against the start time.
     */
    @SerializedName("c_e_time")
    @Expose
    private long c_e_time;

    // 下次提醒时间
    @SerializedName("c_a_time")
    @Expose
    private long c_a_time;

    // 本期提醒时间
    private long c_a_time_last;

    @SerializedName("c_a_type")
    @Expose
    private int c_a_type; // 提醒类型

	/**
	 * NoteService compares this with the RepeatType ordinals (DAY, WEEK, MONTH, YEAR, ONES) to
	 * decide how far to move the alert time once it has passed.
	 */
	@SerializedName("c_r_type")
    @Expose
    private int c_r_type; // 重复类型

	@SerializedName("c_r_tm_type")
    @Expose
    private int c_r_tm_type; // 周期类型

    /**
     * Holds a NoteStatus ordinal. NoteService sets it to COMPLETE when a one-time alert has
     * passed.
     */
    @SerializedName("c_status")
    @Expose
    private int c_status; // 状态

	@SerializedName("c_is_a_day")
    @Expose
    private boolean c_is_a_day;
    
    /**
     * Last update time, carried in the JSON as update_at and read through getUpdatAt.
     */
    @SerializedName("update_at")
    @Expose
    private long update_at;
	
    @SerializedName("c_tag")
    @Expose
    private String c_tag;
    
	/**
	 * Display-only type name with no JSON annotations. It is also the one field that toString
	 * leaves out.
	 */
	private String typeName;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean getIsADay() {
		return c_is_a_day;
	}

	public void setIsADay(boolean c_is_a_day) {
		this.c_is_a_day = c_is_a_day;
	}

	public long getCreateTime() {
		return c_c_time;
	}

	public void setCreateTime(long c_c_time) {
		this.c_c_time = c_c_time;
	}

	public int getTimeType() {
		return c_r_tm_type;
	}

	public void setTimeType(int c_r_tm_type) {
		this.c_r_tm_type = c_r_tm_type;
	}

	public int getStatus() {
		return c_status;
	}

	public void setStatus(int c_status) {
		this.c_status = c_status;
	}

	public String getCId() {
		return c_id;
	}

	public void setCId(String c_id) {
		this.c_id = c_id;
	}

	public String getTitle() {
		return c_title;
	}

	public void setTitle(String c_title) {
		this.c_title = c_title;
	}

	public String getContent() {
		return c_text;
	}

	public void setContent(String c_text) {
		this.c_text = c_text;
	}

	/**
	 * Next alert time in seconds. After the alert passes, NoteService.advanceAlertTime replaces it
	 * through setAlertTime.
	 */
	public long getAlertTime() {
		return c_a_time;
	}

	public void setAlertTime(long c_a_time) {
		this.c_a_time = c_a_time;
	}

	/**
	 * Current-period alert time. Unlike the next alert time, it has no JSON annotation, so it is
	 * kept only inside the object.
	 */
	public long getLastAlertTime() {
		return c_a_time_last;
	}

	public void setLastAlertTime(long c_a_time_last) {
		this.c_a_time_last = c_a_time_last;
	}

	public int getType() {
		return c_type;
	}

	public void setType(int c_type) {
		this.c_type = c_type;
	}

	public long getStartTime() {
		return c_s_time;
	}

	public void setStartTime(long c_s_time) {
		this.c_s_time = c_s_time;
	}

	public long getEndTime() {
		return c_e_time;
	}

	public void setEndTime(long c_e_time) {
		this.c_e_time = c_e_time;
	}

	public int getRepeatType() {
		return c_r_type;
	}

	public void setRepeatType(int c_r_type) {
		this.c_r_type = c_r_type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAlertType() {
		return c_a_type;
	}

	public void setAlertType(int c_a_type) {
		this.c_a_type = c_a_type;
	}

	public long getUpdatAt(){
		return update_at;
	}
	
	public void setUpdateAt(long update_at){
		this.update_at = update_at;
	}
	
	public String getCTag() {
		return c_tag;
	}

	public void setCTag(String c_tag) {
		this.c_tag = c_tag;
	}
	
	/**
	 * Prints every stored field except typeName, labelled with the raw field names rather than the
	 * getter names.
	 */
	@Override
	public String toString() {
		return "JishiMap{" +
				"id=" + id +
				", c_id='" + c_id + '\'' +
				", c_title='" + c_title + '\'' +
				", c_text='" + c_text + '\'' +
				", c_c_time=" + c_c_time +
				", c_type=" + c_type +
				", c_s_time=" + c_s_time +
				", c_e_time=" + c_e_time +
				", c_a_time=" + c_a_time +
				", c_a_time_last=" + c_a_time_last +
				", c_a_type=" + c_a_type +
				", c_r_type=" + c_r_type +
				", c_r_tm_type=" + c_r_tm_type +
				", c_status=" + c_status +
				", c_is_a_day=" + c_is_a_day +
				", update_at=" + update_at +
				", c_tag='" + c_tag + '\'' +
				'}';
	}
}
