/*
 * Maps a Gson fortune response: an integer smile level, a LuckDataBean holding the lucky number,
 * colour, food and the love and money directions as strings, and a list of YunshiDataBean items,
 * each with a title and a description. @SerializedName binds the snake_case keys. Each class has a
 * fixed serialVersionUID, so serialized instances stay readable while field changes remain
 * compatible.
 */
package com.velviria.almanac.almanac.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class YunshiModel implements Serializable {
	private static final long serialVersionUID = -1424221389278369471L;

	@Expose
	@SerializedName(value = "smile_level")
	private int smileLevel;
	@Expose
	@SerializedName(value = "luck_data")
	private LuckDataBean luckData;
	@Expose
	@SerializedName(value = "yunshi_data")
	private List<YunshiDataBean> yunshiData;

	public int getSmileLevel() {
		return smileLevel;
	}

	public void setSmileLevel(int smileLevel) {
		this.smileLevel = smileLevel;
	}

	public LuckDataBean getLuckData() {
		return luckData;
	}

	public void setLuckData(LuckDataBean luckData) {
		this.luckData = luckData;
	}

	public List<YunshiDataBean> getYunshiData() {
		return yunshiData;
	}

	public void setYunshiData(List<YunshiDataBean> yunshiData) {
		this.yunshiData = yunshiData;
	}

	public static class LuckDataBean implements Serializable {
		/**
		 * All five values are plain strings with no parsing, so a lucky number stays text.
		 */
		private static final long serialVersionUID = 6605830202318230816L;

		@Expose
		@SerializedName(value = "number")
		private String number;
		@Expose
		@SerializedName(value = "color")
		private String color;
		@Expose
		@SerializedName(value = "food")
		private String food;
		@Expose
		@SerializedName(value = "love_position")
		private String lovePosition;
		@Expose
		@SerializedName(value = "money_position")
		private String moneyPosition;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getFood() {
			return food;
		}

		public void setFood(String food) {
			this.food = food;
		}

		public String getLovePosition() {
			return lovePosition;
		}

		public void setLovePosition(String lovePosition) {
			this.lovePosition = lovePosition;
		}

		public String getMoneyPosition() {
			return moneyPosition;
		}

		public void setMoneyPosition(String moneyPosition) {
			this.moneyPosition = moneyPosition;
		}
	}

	public static class YunshiDataBean implements Serializable {
		private static final long serialVersionUID = 1959961887673418863L;

		@Expose
		@SerializedName(value = "dec")
		private String dec;
		@Expose
		@SerializedName(value = "title")
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDec() {
			return dec;
		}

		public void setDec(String dec) {
			this.dec = dec;
		}
	}
}
