/*
 * Holds the energy summary that Gson decodes from a response whose keys are the upper-case names
 * in the @SerializedName annotations. Every figure is kept as a string, and the object also
 * carries a list of per-day records. Only Gson sets the fields, through reflection, and the
 * getters expose them. toString echoes the JSON key names.
 */
package com.fenvarex.carnt.app.energy.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnergyBean {

	/**
	 * All values stay strings. KmFragment shows ALLMILEAGE and MILEAGE as text and shows "--" when
	 * either is null or empty.
	 */
	@SerializedName("ALLMILEAGE")
	private String allMileage;
	@SerializedName("MILEAGE")
	private String mileage;
	@SerializedName("HUNDREDG_MIN_VAL")
	private String hundredgMinVal;
	@SerializedName("HUNDREDG_ASVAL")
	private String hundredgAsval;
	@SerializedName("ALLVAL")
	private String allVal;
	@SerializedName("GASVAL")
	private String gasVal;
	@SerializedName("ALLSCOST")
	private String allScost;
	@SerializedName("SCOST")
	private String scost;
	@SerializedName("ENERGYMONTH_LIST")
	private List<EnergymonthBean> energyMonthList;

	public String getAllMileage() {
		return allMileage;
	}

	public String getMileage() {
		return mileage;
	}

	public String getHundredgMinVal() {
		return hundredgMinVal;
	}

	public String getHundredgAsval() {
		return hundredgAsval;
	}

	public String getAllVal() {
		return allVal;
	}

	public String getGasVal() {
		return gasVal;
	}

	public String getAllScost() {
		return allScost;
	}

	public String getScost() {
		return scost;
	}

	public List<EnergymonthBean> getEnergyMonthList() {
		return energyMonthList;
	}

	@Override
	public String toString() {
		return "EnergyBean [ALLMILEAGE=" + allMileage + ", MILEAGE="
				+ mileage + ", HUNDREDG_MIN_VAL=" + hundredgMinVal
				+ ", HUNDREDG_ASVAL=" + hundredgAsval + ", ALLVAL=" + allVal
				+ ", GASVAL=" + gasVal + ", ALLSCOST=" + allScost + ", SCOST="
				+ scost + ", listBean=" + energyMonthList + "]";
	}
	
	
}
