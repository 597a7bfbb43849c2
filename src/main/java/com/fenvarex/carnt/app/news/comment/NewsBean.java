/*
 * Gson-filled holder for one recommended article: its id, title, image address and creation time.
 */
package com.fenvarex.carnt.app.news.comment;

import com.google.gson.annotations.SerializedName;

/**
 * A recommended article under an article (newestArticleUrl). ART_ID arrives as a string.
 */
public class NewsBean {
	@SerializedName("ART_ID")
	private String artId;
	@SerializedName("TITLE")
	private String title;
	@SerializedName("IMG_URL")
	private String imgUrl;
	/**
	 * CREATE_DATE is a long, unlike the string fields; a missing key leaves 0.
	 */
	@SerializedName("CREATE_DATE")
	private long createDate;

	public String getArtId() {
		return artId;
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public long getCreateDate() {
		return createDate;
	}
}
