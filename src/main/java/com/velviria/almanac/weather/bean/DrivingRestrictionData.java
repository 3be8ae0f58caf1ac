/*
 * Gson model of the driving restriction response: the top-level results array, where each entry
 * holds one restriction object read into LimitResponse.
 */
package com.velviria.almanac.weather.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.modelnterface.module.weather.bean.LimitResponse;

import java.util.List;

/**
 * 机动车限号信息
 */
public class DrivingRestrictionData {
	@Expose
	@SerializedName(value = "results")
	public List<RestrictionResult> results;

	public static class RestrictionResult {

		@Expose
		@SerializedName(value = "restriction")
		public LimitResponse restriction; // 限号信息
	}
}
