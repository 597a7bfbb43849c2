/*
 * A read-only Gson mapping of one voucher offer. All seven fields stay strings, so callers must
 * compare TYPE as text before deciding how to read VALUE.
 */
package com.fenvarex.carnt.home.mymessage.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A voucher that coins can be exchanged for (exchangeProUrl, CATEGORY "2"). TYPE "5" is a discount
 * voucher whose VALUE is a rate.
 */
public class CashVolume {
	@SerializedName("ID")
	private String id;
	@SerializedName("NAME")
	private String name;
	@SerializedName("TYPE")
	private String type;
	@SerializedName("VALUE")
	private String value;
	/**
	 * MIN_AMOUNT and VALID_DAYS are strings as well, so any numeric check needs a parse first.
	 */
	@SerializedName("MIN_AMOUNT")
	private String minAmount;
	@SerializedName("VALID_DAYS")
	private String validDays;
	@SerializedName("TONGBI")
	private String tongbi;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public String getValidDays() {
		return validDays;
	}

	public String getTongbi() {
		return tongbi;
	}
}
