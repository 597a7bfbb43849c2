/*
 * Holds one reminder setting that the reminder adapter shows and toggles.
 */
package com.fenvarex.carnt.app.msgcentre.bean;

public class RemindBean {

	private String title;
	/**
	 * A drawable resource id passed straight to setImageResource; 0 unless set.
	 */
	private int icon = 0;
	/**
	 * Stored as text; the adapter treats every value other than "0" as on.
	 */
	private String checked; // 1 ：开启 0 ：关闭
	private String id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public String getChecked() {
		return checked;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
}
