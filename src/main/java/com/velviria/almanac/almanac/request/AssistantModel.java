/*
 * Maps a Gson response holding the last update value and a list of assistant entries, each with an
 * image, text, a cycle flag, an action type with its content, and a ZeriExtraModel extra.
 * @SerializedName binds the snake_case keys, and @Expose lets a Gson that skips unexposed fields
 * still fill every field. Two entries are treated as the same whenever their ids match.
 */
package com.velviria.almanac.almanac.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velviria.almanac.util.ZeriExtraModel;

import java.io.Serializable;
import java.util.List;

public class AssistantModel implements Serializable {

	private static final long serialVersionUID = -7367726034734340088L;
	@Expose
	@SerializedName(value = "last_update")
	private long lastUpdate;
	@Expose
	@SerializedName(value = "list")
	private List<AssistantData> list;

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public List<AssistantData> getList() {
		return list;
	}

	public void setList(List<AssistantData> list) {
		this.list = list;
	}

	public static class AssistantData implements Serializable {

		private static final long serialVersionUID = 7928811048862870059L;
		@Expose
		@SerializedName(value = "id")
		private int id;
		@Expose
		@SerializedName(value = "a_img")
		private String img;
		@Expose
		@SerializedName(value = "a_content")
		private String content;
		@Expose
		@SerializedName(value = "is_cycle")
		private boolean isCycle;
		@Expose
		@SerializedName(value = "action_type")
		private int actionType;
		@Expose
		@SerializedName(value = "action_content")
		private String actionContent;
		@Expose
		@SerializedName(value = "zeri_extra")
		private ZeriExtraModel zeriItemExtra;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public boolean isCycle() {
			return isCycle;
		}

		public void setCycle(boolean cycle) {
			isCycle = cycle;
		}

		public int getActionType() {
			return actionType;
		}

		public void setActionType(int actionType) {
			this.actionType = actionType;
		}

		public String getActionContent() {
			return actionContent;
		}

		public void setActionContent(String actionContent) {
			this.actionContent = actionContent;
		}

		public ZeriExtraModel getZeriItemExtra() {
			return zeriItemExtra;
		}

		public void setZeriItemExtra(ZeriExtraModel zeriItemExtra) {
			this.zeriItemExtra = zeriItemExtra;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}
			AssistantData assistantData = (AssistantData) o;
			return this.getId() == assistantData.getId(); //只要两个model其id相同，就认为两者相等
		}

		@Override
		public int hashCode() {
			return this.getId();
		}
	}
}
