/*
 * Holds one car knowledge article's details as Gson maps them from upper-case JSON keys: content,
 * company id, subject, collect flag, share URL and share image. The class has only getters, so its
 * values come from deserialization.
 */
package com.fenvarex.carnt.app.usercarknowledge.bean;

import com.google.gson.annotations.SerializedName;

public class CarKnowledgeArticle {
	
	@SerializedName("CONTENT")
	private String content;
	
	@SerializedName("COMP_ID")
	private String compId;
	
	@SerializedName("SUBJECT")
	private String subject;
	
	/**
	 * The collect flag is kept as the raw string from the JSON rather than a boolean.
	 */
	@SerializedName("IS_COLLECT")
	private String isCollect;
	
	@SerializedName("SHARE_URL")
	private String shareUrl;
	
	@SerializedName("SHARE_IMG")
	private String shareImg;

	/**
	 * @return the shareUrl
	 */
	public String getShareUrl() {
		return shareUrl;
	}

	/**
	 * @return the shareImg
	 */
	public String getShareImg() {
		return shareImg;
	}

	/**
	 * @return the isCollect
	 */
	public String getIsCollect() {
		return isCollect;
	}

	/**
	 * @return the compId
	 */
	public String getCompId() {
		return compId;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}
}
