/*
 * Read-only holder of a comment's text, time and rating, all kept as strings with no setters.
 * Because it is Serializable, it can be put whole into an Intent or a Bundle.
 */
package com.fenvarex.carnt.app.daijia.bean;

import java.io.Serializable;

/**
 * 司机评论JavaBean
 */
public class CommentBean implements Serializable {

	private String content;
	private String time;
	private String rating;

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getRating() {
		return rating;
	}
}
