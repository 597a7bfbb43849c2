/*
 * A read-only Gson target with four strings. The JSON key SERV_ID is exposed as getId, and PRICE
 * stays text, so any arithmetic needs a parse first.
 */
package com.fenvarex.carnt.home.mymessage.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A goods item recommended from the user's browsing (browseHobbyUrl).
 */
public class RecommendGoods {
	@SerializedName("SERV_ID")
	private String id;
	@SerializedName("NAME")
	private String name;
	@SerializedName("IMAGE_URL")
	private String imageUrl;
	@SerializedName("PRICE")
	private String price;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPrice() {
		return price;
	}
}
