/*
 * Gson-mapped sale entry holding a STATUS string and a STARTDATE millisecond time that the wheel
 * adapter displays.
 */
package com.fenvarex.carnt.app.secondkill.bean;

import com.google.gson.annotations.SerializedName;

public class SecondKillItem {
	@SerializedName("STATUS")
	private String status;
	@SerializedName("STARTDATE")
	private long startDate;
	
	public String getStatus() {
		return status;
	}
	public long getStartDate() {
		return startDate;
	}
	
	

}
