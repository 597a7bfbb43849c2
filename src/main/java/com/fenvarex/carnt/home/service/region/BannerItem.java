/*
 * Holds one banner entry that Gson fills from the JSON keys ID, CATEGORY and TITLE, exposed only
 * through getters.
 */
package com.fenvarex.carnt.home.service.region;

import com.google.gson.annotations.SerializedName;

public class BannerItem {

	@SerializedName("ID")
	private int id;

	@SerializedName("CATEGORY")
	private int category;

	@SerializedName("TITLE")
	private String title;
	public int getId() {
		return id;
	}

	public int getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}
}
