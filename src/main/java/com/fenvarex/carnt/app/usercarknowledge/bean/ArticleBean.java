/*
 * Gson parses one row of the article list into this bean, and Parcelable lets a row travel in an
 * Intent. The Parcel constructor reads the eight fields in the order writeToParcel writes them, an
 * int, three strings, a long and three ints, so any change must touch both together; CREATOR
 * simply calls that constructor. description and imagePath have setters so the list code can
 * rewrite them after parsing.
 */
package com.fenvarex.carnt.app.usercarknowledge.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the common article list (commonArticleListUrl). The image path is relative to the
 * reply's IMG_URL.
 */
public class ArticleBean implements Parcelable {
	@SerializedName("ARTICLE_ID")
	private int articleId;
	@SerializedName("TITLE")
	private String title;
	@SerializedName("DESCRIPTION")
	private String description;
	@SerializedName("IMAGE_PATH")
	private String imagePath;
	@SerializedName("PUBLISH_TIME")
	private long publishTime;
	@SerializedName("READ_COUNT")
	private int readCount;
	@SerializedName("COMMENT_COUNT")
	private int commentCount;
	@SerializedName("LIKE_COUNT")
	private int likeCount;

	public int getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Lets the relative IMAGE_PATH be replaced once the reply's IMG_URL is known; later reads and
	 * parcels carry the new value.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public int getReadCount() {
		return readCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * Used by Gson and by callers; the protected constructor below is for unparcelling and for
	 * subclasses.
	 */
	public ArticleBean() {
	}

	/**
	 * Reads an int, three strings, a long, then three ints; reading a string where an int was
	 * written would misalign every field after it.
	 */
	protected ArticleBean(Parcel in) {
		articleId = in.readInt();
		title = in.readString();
		description = in.readString();
		imagePath = in.readString();
		publishTime = in.readLong();
		readCount = in.readInt();
		commentCount = in.readInt();
		likeCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(articleId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(imagePath);
		dest.writeLong(publishTime);
		dest.writeInt(readCount);
		dest.writeInt(commentCount);
		dest.writeInt(likeCount);
	}

	@Override
	public int describeContents() {
		// 0 declares that no file descriptors are parcelled.
		return 0;
	}

	public static final Creator<ArticleBean> CREATOR = new Creator<ArticleBean>() {
		@Override
		public ArticleBean createFromParcel(Parcel in) {
			// Delegates to the protected Parcel constructor so the read order lives in one place.
			return new ArticleBean(in);
		}

		@Override
		public ArticleBean[] newArray(int size) {
			return new ArticleBean[size];
		}
	};
}
