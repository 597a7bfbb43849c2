/*
 * Holds one search result as parsed by Gson, with each field mapped from an upper-case JSON key.
 * Prices stay strings, so the adapter shows them as received and tests them for emptiness.
 */
package com.fenvarex.carnt.app.search.model;

import com.google.gson.annotations.SerializedName;

public class SearchGoods {
	
	@SerializedName("SERV_ID")
	private String servId;
	
	@SerializedName("COMMENTS")
	private String comments;
	
	@SerializedName("PRICE")
	private String price;
	
	@SerializedName("COVER_IMG")
	private String coverImg;
	
	@SerializedName("SERV_SUBJECT")
	private String servSubject;
	
	@SerializedName("PUB_DATE")
	private long pubDate;
	
	@SerializedName("ORIGINAL_PRICE")
	private String originalPrice;

    @SerializedName("ACT_LABEL")
	private String actLabel;

    public String getActLabel() {
        return actLabel;
    }

    public String getOriginalPrice() {
		return originalPrice;
	}

	public String getServId() {
		return servId;
	}

	public String getPrice() {
		return price;
	}

	public String getCoverImg() {
		return coverImg;
	}

	/**
	 * The only setter, so the cover image is the one field that can be replaced after parsing.
	 */
	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getComments() {
		return comments;
	}

	public String getServSubject() {
		return servSubject;
	}

	public long getPubDate() {
		return pubDate;
	}
	
	
	
}
