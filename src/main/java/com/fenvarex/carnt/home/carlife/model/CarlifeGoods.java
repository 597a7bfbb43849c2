/*
 * A plain Gson target with four read-only strings and no setters. It does not implement
 * Parcelable, so a row cannot be put into an Intent as a Parcelable.
 */
package com.fenvarex.carnt.home.carlife.model;

import com.google.gson.annotations.SerializedName;

/**
 * A third-level goods class of the mall tab (thirdClassListUrl). CONTENT is the search word its
 * row opens.
 */
public class CarlifeGoods {
	@SerializedName("NAME")
	private String name;
	@SerializedName("IMAGE_URL")
	private String imageUrl;
	@SerializedName("LABEL_IMAGE_URL")
	private String labelImageUrl;
	@SerializedName("CONTENT")
	private String content;

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLabelImageUrl() {
		return labelImageUrl;
	}

	public String getContent() {
		return content;
	}
}
