/*
 * Carries one comment as Gson fills it from a JSON object whose keys are the upper-case names in
 * the annotations; it only stores values, with a getter and setter per field and no checks or
 * logic.
 */
package com.fenvarex.carnt.app.news.comment;

import com.google.gson.annotations.SerializedName;

public class NewsComment {
	/**
	 * Gson matches on the annotation string, not the field name, so a Java field can be renamed
	 * freely, while editing the quoted key stops that value from being read.
	 */
	@SerializedName("COMMENTARTICLE_ID")
	private String commentArticleId;

	@SerializedName("CREATEDATE")
	private long createDate;

	@SerializedName("SCOMMENT")
	private String comment;

	@SerializedName("ILIKENUM")
	private int likeNum;

	@SerializedName("USER_NAME")
	private String userName;

	@SerializedName("LIKE_STATUS")
	private int likeStatus;

	@SerializedName("HEADPHOTO")
	private String headPhoto;

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public int getLikeStatus() {
		return likeStatus;
	}

	public void setLikeStatus(int likeStatus) {
		this.likeStatus = likeStatus;
	}

	public String getCommentArticleId() {
		return commentArticleId;
	}

	public void setCommentArticleId(String commentArticleId) {
		this.commentArticleId = commentArticleId;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
