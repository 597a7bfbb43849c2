/*
 * Wraps one search-history string; setText returns this so calls can chain.
 */
package com.fenvarex.carnt.app.search.model;

public class SearchHistoryItem {
	private String text;

	public String getText() {
		return text;
	}

	public SearchHistoryItem setText(String text) {
		this.text = text;
		return this;
	}

}
