/*
 * A read-only Gson target except img, which setImg lets a caller overwrite with the joined full
 * address. Both prices stay text, so any discount figure needs parsing first.
 */
package com.fenvarex.carnt.home.service.region;

import com.google.gson.annotations.SerializedName;

/**
 * A flash-sale item of the home block (seckDetailListUrl). IMG is relative to the reply's IMG_URL.
 */
public class SeckillItemBean {
	@SerializedName("IMG")
	private String img;
	@SerializedName("OLD_PRICE")
	private String oldPrice;
	@SerializedName("NEW_PRICE")
	private String newPrice;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public String getNewPrice() {
		return newPrice;
	}
}
