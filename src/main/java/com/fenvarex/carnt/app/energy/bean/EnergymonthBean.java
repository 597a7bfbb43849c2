/*
 * One per-day entry of the energy list, decoded by Gson from the upper-case keys in its
 * annotations, with every value kept as a string. KmFragment reads DLASTRCDDT as epoch
 * milliseconds to find the day of the month, and parses DAYMILEAGE as a float for that day's chart
 * point.
 */
package com.fenvarex.carnt.app.energy.bean;

import com.google.gson.annotations.SerializedName;

public class EnergymonthBean {

	@SerializedName("DLASTRCDDT")
	private String dLastRcdDt;
	@SerializedName("DAYMILEAGE")
	private String dayMileage;
	@SerializedName("DAYHUNDREDG_ASVAL")
	private String dayHundredgAsval;
	@SerializedName("DAYGASVAL")
	private String dayGasVal;
	@SerializedName("DAYSCOST")
	private String dayScost;
	public String getDLastRcdDt() {
		return dLastRcdDt;
	}
	public String getDayMileage() {
		return dayMileage;
	}
	public String getDayHundredgAsval() {
		return dayHundredgAsval;
	}
	public String getDayGasVal() {
		return dayGasVal;
	}
	public String getDayScost() {
		return dayScost;
	}
	@Override
	public String toString() {
		return "EnergymonthBean [DLASTRCDDT=" + dLastRcdDt + ", DAYMILEAGE="
				+ dayMileage + ", DAYHUNDREDG_ASVAL=" + dayHundredgAsval
				+ ", DAYGASVAL=" + dayGasVal + ", DAYSCOST=" + dayScost + "]";
	}
	
	
}
