/*
 * Voucher entry that Gson fills from upper-case JSON keys. It also holds a position field with no
 * serialized name, which starts at 0 and is changed only through setPosition.
 */
package com.fenvarex.carnt.app.voucher.bean;

import com.google.gson.annotations.SerializedName;

public class VoucherItem {
	@SerializedName("SUBJECT")
	private String subject;
	@SerializedName("COLOR")
	private String color;
	@SerializedName("AMOUNT")
	private String amount;
	@SerializedName("INTEGRAL")
	private String integral;
	@SerializedName("EX_ID")
	private int exId;
	private int position = 0;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getSubject() {
		return subject;
	}

	public String getColor() {
		return color;
	}

	public String getAmount() {
		return amount;
	}

	public String getIntegral() {
		return integral;
	}

	public int getExId() {
		return exId;
	}

}
