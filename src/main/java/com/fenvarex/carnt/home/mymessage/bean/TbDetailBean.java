/*
 * Gson maps one history row onto four read-only strings. TIME must be parsed with the stated
 * pattern before any date arithmetic, and NUM stays text, so its sign or size is never checked
 * here.
 */
package com.fenvarex.carnt.home.mymessage.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One coin history row (integralHistoryUrl). TYPE "1" is coins earned, TIME is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class TbDetailBean {
	@SerializedName("NAME")
	private String name;
	@SerializedName("TIME")
	private String time;
	@SerializedName("TYPE")
	private String type;
	@SerializedName("NUM")
	private String num;

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getNum() {
		return num;
	}
}
