/*
 * Plain holder for one life-index entry: title, summary, advice, description, and a level that
 * starts at 0. It does no parsing or checking; callers fill it through the constructors or the
 * setters.
 */
package com.velviria.almanac.weather.bean;

/**
 * <p/>
 * 生活指数详情
 */
public class SuggestionItem {
	private String advice;    // 建议
	private String description;    // 提示详情
	private int level = 0;    // 等级
	private String title;
	private String summary;

	public SuggestionItem() {
	}

	/**
	 * Sets only title and summary; advice and description stay null and level stays 0 until they
	 * are set.
	 */
	public SuggestionItem(String title, String summary) {
		this.title = title;
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}
}
