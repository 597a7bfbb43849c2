/*
 * Read-only record that Gson fills from a JSON object with upper-case keys (INTEGRAL, CREATE_TIME,
 * DESC, ORDER_NO, OPT); it has no setters, so its values come only from deserialization.
 */
package com.fenvarex.carnt.app.voucher.bean;

import com.google.gson.annotations.SerializedName;

public class IntegralRecord {
	@SerializedName("INTEGRAL")
	private String integral;
	@SerializedName("CREATE_TIME")
	private long createTime;
	@SerializedName("DESC")
	private String desc;
	@SerializedName("ORDER_NO")
	private String orderNo;
	@SerializedName("OPT")
	private String opt;

	public String getIntegral() {
		return integral;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDesc() {
		return desc;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOpt() {
		return opt;
	}

}
