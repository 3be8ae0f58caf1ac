/*
 * Gson model of the life suggestion response: each element of the results array carries a single
 * suggestion object read into LifeIndex, not a list.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.LifeIndex;

import java.util.List;

/**
 * <p/>
 * 生活指数数据
 */
public class LifeSuggestionData {

	@Expose
	@SerializedName(value = "results")
	public List<SuggestionResult> results;

	public static class SuggestionResult {
		@Expose
		@SerializedName(value = "suggestion")
		public LifeIndex suggestion; // 生活指数
	}
}
