/*
 * Read-only Gson mapping except imageUrl, which setImageUrl lets a caller replace with the full
 * address after joining IMG_URL and the relative path. SERV_ID is exposed as getId.
 */
package com.fenvarex.carnt.home.mymessage.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A goods item a member grade can exchange (exchangeProUrl, CATEGORY "1"). The image path is
 * relative to the reply's IMG_URL.
 */
public class VipGoods {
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

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPrice() {
		return price;
	}
}
