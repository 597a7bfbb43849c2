/*
 * Read-only summary whose fields Gson fills from the upper-case keys. Every figure stays a string,
 * so callers must parse speed, oil, distance, drive time and emission before doing any arithmetic,
 * and must cope with text that is not numeric. province is the only field without a JSON key and
 * the only one with a setter. It also has no getter here, so it only carries a value the caller
 * attaches after parsing.
 */
package com.fenvarex.carnt.app.energy.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped driving summary of a day, week or month in a province. Every value arrives as a
 * string; drive time is in milliseconds, comment holds four comma-separated titles.
 */
public class EnergyRangeBean {

	@SerializedName("SPEED")
	private String speed;
	@SerializedName("TOTALOIL")
	private String totalOil;
	/**
	 * Milliseconds as text. For example, "5400000" parsed and divided by 3,600,000 gives 1.5
	 * hours.
	 */
	@SerializedName("DRIVETIME")
	private String driveTime;
	@SerializedName("PEROIL")
	private String perOil;
	@SerializedName("DRIVEKM")
	private String driveKm;
	@SerializedName("SPELL")
	private String spell;
	@SerializedName("CARBONEMISSION")
	private String carbonEmission;
	/**
	 * Splitting on commas yields the four titles at indexes 0 to 3. For example, "a,b,c,d" gives
	 * "a" first and "d" last.
	 */
	@SerializedName("COMMENT")
	private String comment;
	@SerializedName("CONTENT1")
	private String content1;
	@SerializedName("CONTENT2")
	private String content2;
	@SerializedName("CONTENT3")
	private String content3;
	@SerializedName("CONTENT4")
	private String content4;
	/**
	 * Not read from JSON. It is set only through setProvince after parsing.
	 */
	private String province;

	public String getSpeed() {
		return speed;
	}

	public String getTotalOil() {
		return totalOil;
	}

	public String getDriveTime() {
		return driveTime;
	}

	public String getPerOil() {
		return perOil;
	}

	public String getDriveKm() {
		return driveKm;
	}

	public String getSpell() {
		return spell;
	}

	public String getCarbonEmission() {
		return carbonEmission;
	}

	public String getComment() {
		return comment;
	}

	public String getContent1() {
		return content1;
	}

	public String getContent2() {
		return content2;
	}

	public String getContent3() {
		return content3;
	}

	public String getContent4() {
		return content4;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
