/*
 * Holds a single media name that Gson reads from the JSON key MEDIA_NAME.
 */
package com.fenvarex.carnt.home.service.region;

import com.google.gson.annotations.SerializedName;

public class MediaItem {

	@SerializedName("MEDIA_NAME")
	private String mediaName;

	public String getMediaName() {
		return mediaName;
	}
}
