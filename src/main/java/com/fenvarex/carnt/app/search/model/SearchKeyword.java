/*
 * Holds one keyword parsed by Gson from the JSON key "KEYWORD".
 */
package com.fenvarex.carnt.app.search.model;

import com.google.gson.annotations.SerializedName;

public class SearchKeyword {
	@SerializedName("KEYWORD")
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

}
