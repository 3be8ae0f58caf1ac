/*
 * Air quality reading whose current, min and max values are kept as strings and converted to and
 * from JSON under the same three keys.
 */
package com.velviria.almanac.weather.bean;

import com.velviria.almanac.modelnterface.comment.AbsJsonable;
import com.velviria.almanac.util.analytics.JsonUtils;

import org.json.JSONObject;

/**
 * 空气质量
 */
public class QualityItem extends AbsJsonable<QualityItem> {

	public String current;
	public String min;
	public String max;

	@Override
	public QualityItem toBean(String json) {
		// Absent keys become empty strings rather than null.
		JSONObject o = str2Json(json);
		current = o.optString("current", "");
		min = o.optString("min", "");
		max = o.optString("max", "");
		return this;
	}

	@Override
	public String toJson() {
		if (this != null) {
			JSONObject o = new JSONObject();
			// Uses JsonUtils.putValue, where CityManagerItem uses JsonUtils.put. The keys match
			// those read in toBean, so the values round-trip.
			JsonUtils.putValue(o, "current", current);
			JsonUtils.putValue(o, "min", min);
			JsonUtils.putValue(o, "max", max);
			return o.toString();
		}
		return null;
	}

	@Override
	public String toString() {
		return "QualityItem{" +
				"current='" + current + '\'' +
				", min='" + min + '\'' +
				", max='" + max + '\'' +
				'}';
	}
}
