/*
 * Stores notes, schedules and birthday entries in the SQLite table jishi and shares one instance
 * across the process. Writes go through buildContentValues, which maps a JishiMap to columns and
 * picks the stored status from the operation type. Reads go through cursorToJishis, which turns
 * each cursor row back into a JishiMap and closes the cursor. After writes that can affect alerts,
 * refreshReminders reads every unfinished row whose alert type is not NULL and passes that list to
 * RemindCache. Times are handled as seconds, and rows are matched by the c_id column.
 */
package com.velviria.almanac.note.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velviria.almanac.modelnterface.constant.CommonData;
import com.velviria.almanac.modelnterface.module.comment.remind.RemindBean;
import com.velviria.almanac.modelnterface.module.comment.remind.RemindCache;
import com.velviria.almanac.modelnterface.module.comment.remind.RemindWrapper;
import com.velviria.almanac.module.db.jishi.JishiMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.util.LogUtil;
import oms.mmc.security.DigestUtil;

/**
 * 记事数据库操作类
 *
 */
public class JishiDBUtils {

	/**
	 * Shared instance, set inside getInstance under the class lock and replaced when it or its
	 * helper is null.
	 */
	private static JishiDBUtils INSTANCE = null;
	/**
	 * Source of every database handle here; getWritableDb and getReadableDb ask it on each call
	 * instead of keeping a handle.
	 */
	private NoteDbHelper dbHelper = null;
	/**
	 * Application context from getInstance, used only when refreshReminders saves the reminder
	 * list.
	 */
	private Context context = null;

	private JishiDBUtils(Context context) {
		this.context = context;
		dbHelper = new NoteDbHelper(context);
	}

	/**
	 * 获取一个实例
	 *
	 * @param _context
	 * @return
	 */
	public static JishiDBUtils getInstance(Context _context) {
		// Locking on the class makes the null check and the creation one step, so threads calling
		// together get the same instance.
		synchronized (JishiDBUtils.class) {
			if (INSTANCE == null || INSTANCE.dbHelper == null) {
				// The application context is stored instead of the caller's context, so the
				// long-lived singleton does not hold an Activity.
				INSTANCE = new JishiDBUtils(_context.getApplicationContext());
			}
			return INSTANCE;
		}
	}

	/**
	 * 往数据库插入一条记录, 同时更新提醒.
	 * @param jishi
	 */
	public boolean insertJishi(JishiMap jishi) {
		// A missing id gets a digest of System.nanoTime(), giving the c_id that later update and
		// delete calls match on.
		if (TextUtils.isEmpty(jishi.getCId())) {
			jishi.setCId(DigestUtil.digest(String.valueOf(System.nanoTime())));
		}
		LogUtil.e("jishi insert = " + jishi.toString());
		// INSERT uses the default branch of buildContentValues, so the stored status depends on
		// type and alert type, not only on jishi.getStatus().
		ContentValues contentValues = buildContentValues(jishi, HandleType.INSERT);
		SQLiteDatabase db = getWritableDb();
		// insert returns the new row id, or -1 on failure, which the return value turns into a
		// boolean.
		long id = db.insert("jishi", null, contentValues);
		LogUtil.log("[database] id=" + id);
		// Any type other than 0 rebuilds the whole reminder list after the row is written.
		if (jishi.getType() != 0) {
			// add reminder
			refreshReminders();
		}
		return -1 != id;
	}

	/**
	 * Same as insertJishi, with no extra behavior.
	 */
	public boolean addJishi(JishiMap jishiMap) {
		return insertJishi(jishiMap);
	}

	/**
	 * 内容创建默认数据
	 * @param content 具体内容
	 */
	public static JishiMap createJishi(String content) {
		JishiMap jishiMap = createDefaultJishi();
		// A plain note with an empty title and trimmed content, so "  hi " is stored as "hi"; null
		// content throws at trim().
		jishiMap.setType(CommonData.YueLiEnum.NoteType.JISHI.ordinal());
		jishiMap.setTitle("");
		String text = content.trim();
		jishiMap.setContent(text);
		return jishiMap;
	}

	/**
	 * 是否已经存在数据了
	 * @param cId 地址
	 * @return
	 */
	public boolean hasJishi(String cId) {
		// Null or empty ids return false without a query.
		if (TextUtils.isEmpty(cId)) {
			return false;
		} else {
			Cursor cursor = getReadableDb().rawQuery("SELECT * FROM jishi WHERE c_id = ?", new String[]{cId});
			// Any matching row counts, whatever its status, so a soft-deleted row still gives
			// true.
			if (cursor.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		}
	}


	/**
	 * 创建一个默认的JishiMap
	 * 
	 * @return jishuMap 主要用于设置一些默认值
	 */
	private static JishiMap createDefaultJishi() {
		// Start, alert and create times all take the current time in seconds; status COMPLETE,
		// alert type NULL, solar date type.
		JishiMap jishiMap = new JishiMap();
		jishiMap.setStartTime(System.currentTimeMillis() / 1000);
		jishiMap.setAlertTime(System.currentTimeMillis() / 1000);
		jishiMap.setAlertType(CommonData.YueLiEnum.RemindType.NULL.ordinal());
		jishiMap.setStatus(CommonData.YueLiEnum.NoteStatus.COMPLETE.ordinal());
		jishiMap.setTimeType(CommonData.YueLiEnum.DateType.SOLAR.ordinal());
		jishiMap.setCreateTime(System.currentTimeMillis() / 1000);
		String ids = String.valueOf(System.nanoTime());
		jishiMap.setCId(DigestUtil.digest(ids));
		return jishiMap;
	}

	/**
	 * 根据id返回一个JishiMap
	 * @param cId id
	 * @return jishuMap 
	 */
	public JishiMap getJishiByCId(String cId) {
		// Gives the first matching row, or null if none; cursorToJishis closes the cursor.
		Cursor cursor = getReadableDb().rawQuery(
				"SELECT * FROM jishi WHERE c_id = ?", new String[] { cId });
		return getFirstJishi(cursor);
	}

	/**
	 * 更新提醒（通过id）, 同步更新提醒 该方法只能更新单个对象
	 */
	public void updateJishi(JishiMap jishi) {
		// The row is found by c_id, so jishi must carry the id it was stored with.
		applyChange(jishi, HandleType.UPDATE);
	}

	/**
	 * 通过c_id删除一条提醒, 同步删除提醒
	 */
	public void deleteJishi(String cId) {
		// The stored row is loaded first, so the delete rewrites columns from stored values; an
		// unknown id returns without writing.
		JishiMap jishi = getJishiByCId(cId);
		if (jishi == null) return;
		// Soft delete: the row stays and c_status becomes DELETE, so searchDeletedJishis can still
		// find it.
		applyChange(jishi, HandleType.DELETE);
	}

	/*
	 * 对数据进行处理
	 * @para jishi
	 * @para type
	 */
	public void applyChange(JishiMap jishi, HandleType type) {
		jishi.setStatus(jishi.getStatus());
		// UPDATE keeps the caller's status and clears c_a_time_last; DELETE forces DELETE status
		// and leaves c_a_time_last as stored.
		ContentValues contentValues = buildContentValues(jishi, type);
		SQLiteDatabase db = getWritableDb();
		db.update("jishi", contentValues, "c_id=?",
				new String[] { String.valueOf(jishi.getCId()) });

		// Plain notes (JISHI) skip the reminder rebuild; every other type triggers it.
		if (jishi.getType() != CommonData.YueLiEnum.NoteType.JISHI.ordinal()) {
			refreshReminders();
		}
	}

	/**
	 * 返回当日的记事
	 * 
	 * @param today
	 *            今天，计算的公历00:00:00 至 23:59:59 这个时间段内的时间
	 * @return 返回的列表
	 */
	public List<JishiMap> getJishisOfDay(long today) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(today * 1000);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		// The range is 86400 seconds counted from the passed value itself, so today=1000 gives
		// [1000, 87399]; a calendar day results only when a day start is passed, as
		// getJishisByDate does.
		return getJishisBetween(today, today + (24 * 60 * 60) - 1);
	}

	/**
	 * 返回某日记事（从该日00:00:00开始）
	 * 
	 * @param timeOffset
	 *            该日内的时间戳（秒）
	 * @return 返回的列表
	 */
	public List<JishiMap> getJishisByDate(long timeOffset) {
		// Truncates to midnight in the device's default time zone; timeOffset * 1000 has no
		// millisecond part, so the result is exact midnight in seconds.
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTimeInMillis(timeOffset * 1000);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		return getJishisOfDay(calendar.getTimeInMillis() / 1000);
	}

	/**
	 * 返回某年某月内的记事
	 * 
	 * @param month
	 *            月份
	 * @return 记事列表
	 */
	public List<JishiMap> getJishisOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar months are zero-based, so month 1 becomes index 0 (January); getActualMaximum
		// then gives 31, and the range runs from the 1st at 00:00:00 to the 31st at 23:59:59.
		calendar.set(year, month - 1, 1, 0, 0, 0);
		int day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		long start = calendar.getTimeInMillis() / 1000;

		calendar.clear();
		calendar.set(year, month - 1, day, 23, 59, 59);
		long end = calendar.getTimeInMillis() / 1000;

		return getJishisBetween(start, end);
	}

	/**
	 * 返回 [start , end] 范围内的记事
	 * 
	 * @param start
	 *            开始时间，在范围内
	 * @param end
	 *            结束时间，在范围内
	 * @return 日程对象的列表
	 */
	public List<JishiMap> getJishisBetween(long start, long end) {
		// Only unfinished RICHENG or BIRTH rows whose alert time c_a_time lies in [start, end] are
		// returned, both ends included as SQL BETWEEN does; CHONGFU rows and plain notes are left
		// out.
		Cursor cursor = getReadableDb()
				.rawQuery(
						"SELECT * FROM jishi WHERE c_status =? AND (c_type =? OR c_type=? ) AND c_a_time BETWEEN ? AND ? ",
						new String[] {
								String.valueOf(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal()),
								String.valueOf(CommonData.YueLiEnum.NoteType.RICHENG.ordinal()),
								String.valueOf(CommonData.YueLiEnum.NoteType.BIRTH.ordinal()),
								String.valueOf(start), String.valueOf(end) });
		LogUtil.log("[sql] startTimestamp:" + start + "endTiamstamp: " + end);
		return cursorToJishis(cursor);
	}

	/**
	 * 返回历史日程列表
	 * 
	 * @return 返回的日程列表，时间近的在上，远的在下
	 */
	public List<JishiMap> getCompletedRichengHistory() {
		// The ordinals are written into the SQL text instead of bound; finished RICHENG, CHONGFU
		// and BIRTH rows, latest alert time first.
		final StringBuilder seletr = new StringBuilder();
		seletr.append("select ").append("* ").append("from jishi ")
				.append("where c_status=").append(CommonData.YueLiEnum.NoteStatus.COMPLETE.ordinal())
				.append(" and (").append("c_type =").append(CommonData.YueLiEnum.NoteType.RICHENG.ordinal())
				.append(" or c_type=").append(CommonData.YueLiEnum.NoteType.CHONGFU.ordinal())
				.append(" or c_type=").append(CommonData.YueLiEnum.NoteType.BIRTH.ordinal())
				.append(") order by ").append("c_a_time").append(" DESC");
		LogUtil.log("[sql] queryRiChengHistroy: " + seletr.toString());
		Cursor cursor = getReadableDb().rawQuery(seletr.toString(),
				new String[0]);
		return cursorToJishis(cursor);
	}

	/**
	 * 返回所有未完成日程的列表
	 * 
	 * @return
	 */
	public List<JishiMap> getUndoRichengJishis() {
		final StringBuilder seletr = new StringBuilder();
		// Because of the parentheses, a row qualifies if it is unfinished and either has type
		// RICHENG, CHONGFU or BIRTH, or has alert type NULL whatever its type; results sort by
		// alert time ascending.
		seletr.append("SELECT ").append("* ").append("FROM jishi ")
				.append("WHERE ").append("c_status").append(" = ? ")
				.append("AND ").append("(").append("c_type =? ").append("OR ")
				.append("c_type =? ").append("OR ")
				.append("c_type =? ").append("OR ")
				.append("c_a_type =? ")
				.append(") ");

		// The order must match the placeholders: status, the three types, then alert type.
		final String[] selectArgs = new String[] {
				String.valueOf(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal()),
				String.valueOf(CommonData.YueLiEnum.NoteType.RICHENG.ordinal()),
				String.valueOf(CommonData.YueLiEnum.NoteType.CHONGFU.ordinal()),
				String.valueOf(CommonData.YueLiEnum.NoteType.BIRTH.ordinal()),
				String.valueOf(CommonData.YueLiEnum.RemindType.NULL.ordinal()) };
		seletr.append(" ORDER BY ").append("c_a_time");
		LogUtil.log("[sql] queryUndoRiCheng:" + seletr.toString());
		Cursor cursor = getReadableDb().rawQuery(seletr.toString(), selectArgs);
		return cursorToJishis(cursor);
	}

	/**
	 * 返回创建时间不晚于给定时间的未完成日程, 每次限制返回15条信息
	 * 
	 * @para timeLimit 传入的时间
	 * @return
	 */
	public List<JishiMap> getUndoJishisBefore(int timeLimit) {
		StringBuilder select = new StringBuilder();
		// Same filter as getUndoRichengJishis plus c_c_time <= timeLimit, newest creation first,
		// at most 15 rows; a row created exactly at timeLimit is included.
		select.append("SELECT ").append("* ").append("FROM jishi ")
				.append("WHERE ").append("c_status").append(" = ? ")
				.append("AND ").append("c_c_time").append(" <= ? ")
				.append("AND ").append("(").append("c_type =? ").append("OR ")
				.append("c_type =? ").append("OR ")
				.append("c_type =? ").append("OR ")
				.append("c_a_type =? ")
				.append(" ) ").append(" ORDER BY c_c_time DESC LIMIT 15");
		final String[] selectArgs = new String[] {
				String.valueOf(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal()),
				String.valueOf(timeLimit),
				String.valueOf(CommonData.YueLiEnum.NoteType.RICHENG.ordinal()),
				String.valueOf(CommonData.YueLiEnum.NoteType.CHONGFU.ordinal()),
				String.valueOf(CommonData.YueLiEnum.NoteType.BIRTH.ordinal()),
				String.valueOf(CommonData.YueLiEnum.RemindType.NULL.ordinal()) };
		LogUtil.log("[sql] queryUndoRiCheng:" + select.toString());
		Cursor cursor = getReadableDb().rawQuery(select.toString(), selectArgs);
		return cursorToJishis(cursor);
	}

	/**
	 * 查询 c_update_at 的最大或最小值
	 * @param isLast
	 * 			true 查询出的是最后一次
	 * 			false 最早的一次
	 * @return -1 表示没有数据能返回
	 */
	public int getUpdateAtBoundary(boolean isLast){
		// Rows with c_update_at 0 are skipped; the sort direction picks the latest or earliest
		// value and LIMIT 1 keeps one.
		String sql = "SELECT * FROM jishi WHERE c_update_at != 0 ORDER BY c_update_at";
		sql = sql + (isLast ? " DESC " : " ASC ") + " LIMIT 1 ";

		Cursor cursor = getReadableDb().rawQuery(sql, new String[]{});
		if (null != cursor && cursor.moveToFirst()) {
			int preBackUpTime = cursor.getInt(cursor.getColumnIndex("c_update_at"));
			cursor.close();
			return preBackUpTime;
		}
		// An empty result, including a table whose c_update_at values are all 0, gives -1.
		return -1;
	}

	/**
	 * 返回最近的历史事件 ,每次限制返回15条信息
	 * 
	 * @para timeLimit 传入的时间
	 * @return
	 */
	public List<JishiMap> getRecentJishis(int timeLimit) {
		StringBuilder select = new StringBuilder();
		// Plain notes that are not soft-deleted, created at or before timeLimit, newest first, at
		// most 15.
		select.append("SELECT ").append("* ").append("FROM jishi ")
				.append("WHERE ").append("c_status").append(" != ? ")
				.append("AND ").append("c_type").append(" = ? ")
				.append("AND ").append("c_c_time").append(" <= ? ")
				.append(" ORDER BY ").append("c_c_time").append(" DESC ")
				.append("LIMIT 15");
		String[] selectArgs = new String[] {
				String.valueOf(CommonData.YueLiEnum.NoteStatus.DELETE.ordinal()),
				String.valueOf(CommonData.YueLiEnum.NoteType.JISHI.ordinal()),
				String.valueOf(timeLimit) };
		SQLiteDatabase db = getReadableDb();
		LogUtil.log("[sql] query:" + select.toString());
		Cursor cursor = db.rawQuery(select.toString(), selectArgs);
		return cursorToJishis(cursor);
	}

	/**
	 * 搜索未删除的事件
	 * 
	 * @param keyword
	 * @return
	 */
	public List<JishiMap> searchJishis(String keyword) {
		// The keyword is wrapped in % for a substring match, so % or _ inside it act as wildcards,
		// and a null keyword searches for "null"; results sort by type, then creation time.
		Cursor cursor = getReadableDb()
				.rawQuery(
						"SELECT * FROM jishi WHERE (c_title LIKE ? OR c_text LIKE ?) AND c_status != ?  ORDER BY c_type, c_c_time",
						new String[] { "%" + keyword + "%",
								"%" + keyword + "%",
								String.valueOf(CommonData.YueLiEnum.NoteStatus.DELETE.ordinal()) });
		return cursorToJishis(cursor);
	}

	/**
	 * 查询被删除的事件
	 * 
	 * @param keyword
	 * @return
	 */
	public List<JishiMap> searchDeletedJishis(String keyword) {
		// Same match as searchJishis, but only rows whose status is DELETE.
		Cursor cursor = getReadableDb()
				.rawQuery(
						"SELECT * FROM jishi WHERE (c_title LIKE ? OR c_text LIKE ?) AND c_status = ?  ORDER BY c_type, c_c_time",
						new String[] { "%" + keyword + "%",
								"%" + keyword + "%",
								String.valueOf(CommonData.YueLiEnum.NoteStatus.DELETE.ordinal()) });
		return cursorToJishis(cursor);
	}

	public SQLiteDatabase getWritableDb() {
		return dbHelper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDb() {
		return dbHelper.getReadableDatabase();
	}

	/**
	 * 根据操作类型构建要写入数据库的数据
	 */
	public ContentValues buildContentValues(JishiMap jishi, HandleType type) {
		ContentValues contentValues = new ContentValues();
		// c_id is written only when non-empty, so a write never blanks the stored id.
		if (!TextUtils.isEmpty(jishi.getCId()) ) {
			contentValues.put("c_id", jishi.getCId());
		}
		contentValues.put("c_title", jishi.getTitle());
		contentValues.put("c_text", jishi.getContent());
		// These columns are written on every operation, so an update overwrites all of them with
		// the JishiMap's current values.
		contentValues.put("c_c_time", jishi.getCreateTime());
		contentValues.put("c_type", jishi.getType());
		contentValues.put("c_s_time", jishi.getStartTime());
		contentValues.put("c_e_time", jishi.getEndTime());
		contentValues.put("c_a_time", jishi.getAlertTime());
		contentValues.put("c_a_type", jishi.getAlertType());
		contentValues.put("c_r_type", jishi.getRepeatType());
		contentValues.put("c_r_tm_type", jishi.getTimeType());
		contentValues.put("c_update_at", jishi.getUpdatAt());
		contentValues.put("c_tag", jishi.getCTag());

		switch (type) {
		case UPDATE:
			contentValues.put("c_status", jishi.getStatus());
			// Clearing the last alert time lets an edited entry be reminded again from its new
			// alert time.
			contentValues.put("c_a_time_last", 0);
			break;
		case DELETE:
			// 状态归到删除
			contentValues.put("c_status", CommonData.YueLiEnum.NoteStatus.DELETE.ordinal());
			break;
		// INSERT: a JISHI with alert type NULL is stored COMPLETE, a RICHENG keeps its own status,
		// and any other case is stored NO_COMPLETE, so a BIRTH entry passed as COMPLETE is saved
		// NO_COMPLETE.
		default:
			// 传入时默认未提醒
			if (CommonData.YueLiEnum.RemindType.valueOf(jishi.getAlertType()) == CommonData.YueLiEnum.RemindType.NULL
					&& jishi.getType() == CommonData.YueLiEnum.NoteType.JISHI.ordinal()) {
				// 不需要提醒的记事直接标为完成
				contentValues.put("c_status", CommonData.YueLiEnum.NoteStatus.COMPLETE.ordinal());
			} else if(jishi.getType() == CommonData.YueLiEnum.NoteType.RICHENG.ordinal()) {
				contentValues.put("c_status", jishi.getStatus());
			} else {
				contentValues.put("c_status",
						CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal());
			}
			contentValues.put("c_a_time_last", 0);
			break;
		}

		// Written after the switch, so every operation stores the all-day flag.
		contentValues.put("c_is_a_day", jishi.getIsADay());

		return contentValues;
	}

	/*
	 * 记录操作是插入，更新，删除
	 */
	public enum HandleType {
		INSERT, UPDATE, DELETE
	}

	/**
	 * Returns the first row built from the cursor, or null when it has none.
	 */
	private JishiMap getFirstJishi(Cursor cursor) {
		List<JishiMap> jishis = cursorToJishis(cursor);
		if (jishis.size() > 0) {
			JishiMap jishi = jishis.get(0);
			return jishi;
		}
		return null;
	}

	/**
	 * 根据查询的Cursor构建List<Jishi>
	 * 
	 * @param cursor
	 * @return
	 */
	private List<JishiMap> cursorToJishis(Cursor cursor) {
		List<JishiMap> jishis = new ArrayList<JishiMap>();
		// moveToNext from the start position visits each row once; an empty cursor gives an empty
		// list.
		while (cursor.moveToNext()) {
			JishiMap jishi = new JishiMap();
			jishi.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			jishi.setCId(cursor.getString(cursor.getColumnIndex("c_id")));
			String title = cursor.getString(cursor.getColumnIndex("c_title"));
			// The title is carried in the content, so an update writes it once, in c_text.
			jishi.setTitle("");
			String text = cursor.getString(cursor.getColumnIndex("c_text"));
			// Content keeps the title only when the title is non-empty and the text is empty;
			// every other case goes through the branch below.
			String content = title;
			// Title only yields the title. Text only yields the text. Both yield "title:text", so
			// title "A" with text "B" gives "A:B".
			if (!TextUtils.isEmpty(text) || TextUtils.isEmpty(title)) {
				// 只有标题时以标题为内容，两者都有时将title连带放入内容中
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text)) {
					content = title + ":" + text;
				} else {
					content = text;
				}
			}
			jishi.setContent(content);
			jishi.setCreateTime(cursor.getLong(cursor.getColumnIndex("c_c_time")));
			jishi.setType(cursor.getInt(cursor.getColumnIndex("c_type")));
			jishi.setStartTime(cursor.getLong(cursor.getColumnIndex("c_s_time")));
			jishi.setEndTime(cursor.getLong(cursor.getColumnIndex("c_e_time")));
			// 提醒时间
			jishi.setAlertTime(cursor.getLong(cursor.getColumnIndex("c_a_time")));
			jishi.setAlertType(cursor.getInt(cursor.getColumnIndex("c_a_type")));
			jishi.setRepeatType(cursor.getInt(cursor.getColumnIndex("c_r_type")));
			jishi.setTimeType(cursor.getInt(cursor.getColumnIndex("c_r_tm_type")));
			jishi.setStatus(cursor.getInt(cursor.getColumnIndex("c_status")));
			jishi.setCTag(cursor.getString(cursor.getColumnIndex("c_tag")));
			jishi.setUpdateAt(cursor.getLong(cursor.getColumnIndex("c_update_at")));
			int isADay = cursor.getInt(cursor.getColumnIndex("c_is_a_day"));
			// The column holds an integer; only 1 maps to true.
			jishi.setIsADay(1 == isADay);

			jishis.add(jishi);
		}
		// Closed here, so callers must not use the cursor again.
		cursor.close();
		return jishis;
	}

	/**
	 * 批量更新状态
	 * 
	 */
	public void batchUpdateStatus(List<JishiMap> jishis) {
		// One ContentValues per entry, in the same order as jishis, which the index loop below
		// relies on.
		List<ContentValues> contentValues = buildStatusValues(jishis);
		SQLiteDatabase db = getWritableDb();
		// The updates run in one transaction, so they are committed together.
		db.beginTransaction();
		for (int i = 0; i < jishis.size(); i++) {
			String cId = jishis.get(i).getCId();
			db.update("jishi", contentValues.get(i),
					"c_id=?", new String[]{cId});
		}
		// Marking success before endTransaction commits; without it endTransaction would roll
		// back.
		db.setTransactionSuccessful();
		db.endTransaction();

		// 刷新提醒
		refreshReminders();
	}

	private List<ContentValues> buildStatusValues(List<JishiMap> jishis) {
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (JishiMap jishi : jishis) {
			ContentValues value = new ContentValues();
			// Only status, last alert time and alert time are written; other columns keep their
			// stored values.
			value.put("c_status", jishi.getStatus());
			value.put("c_a_time_last", jishi.getLastAlertTime());
			value.put("c_a_time", jishi.getAlertTime());
			list.add(value);
		}
		return list;
	}

	/**
	 * 查询数据库，重新保存提醒
	 */
	public void refreshReminders() {
		// 未完成并且是需要提醒的事件
		Cursor cursor = getReadableDb()
				.rawQuery(
						"SELECT c_id,c_a_time_last,c_r_type,c_a_time FROM jishi WHERE c_status = ? and c_a_type !=?",
						new String[] {
								String.valueOf(CommonData.YueLiEnum.NoteStatus.NO_COMPLETE.ordinal()),
								String.valueOf(CommonData.YueLiEnum.RemindType.NULL.ordinal()) });
		// Each unfinished row with an alert becomes a RemindBean holding its id, alert time,
		// repeat type and last alert time.
		List<RemindBean> jishis = new ArrayList<RemindBean>();
		while (cursor.moveToNext()) {
			RemindBean remind = new RemindBean();
			remind.id = cursor.getString(cursor.getColumnIndex("c_id"));
			remind.time = cursor.getLong(cursor.getColumnIndex("c_a_time"));
			remind.repeatType = CommonData.YueLiEnum.RepeatType.valueOf(cursor
					.getInt(cursor.getColumnIndex("c_r_type")));
			remind.lastRemindTime = cursor.getLong(cursor
					.getColumnIndex("c_a_time_last"));
			jishis.add(remind);
		}
		cursor.close();

		final RemindWrapper wrapper = new RemindWrapper();
		wrapper.list = jishis;

		// The full list goes to RemindCache with the application context held since construction.
		RemindCache.saveRemindList(context, wrapper);
	}
}
