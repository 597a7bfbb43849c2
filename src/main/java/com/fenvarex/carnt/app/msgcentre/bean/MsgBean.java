/*
 * Holds one message that Gson parses from upper-case JSON keys, plus a local selection flag that
 * the message list adapter flips.
 */
package com.fenvarex.carnt.app.msgcentre.bean;

import com.google.gson.annotations.SerializedName;

public class MsgBean {

	@SerializedName("ID")
	private String id;

	@SerializedName("SENDDATE")
	private String sendDate;

	@SerializedName("CONTENT")
	private String content;

	@SerializedName("KEY")
	private int key;

	/**
	 * Has no serialized name, so it stays false when the incoming JSON has no selected field.
	 */
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public int getKey() {
		return key;
	}
}
