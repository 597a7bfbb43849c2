/*
 * Serves as the container for the nested ServiceItem type and has no fields of its own. Gson fills
 * a ServiceItem from the JSON keys SERV_ID, COVER_IMG, SERV_SUBJECT, PRICE and ACT_LABEL. The
 * price stays a raw string, and every field is readable only through its getter.
 */
package com.fenvarex.carnt.home.service.region;

import com.google.gson.annotations.SerializedName;

public class ServiceResponse {

	public static class ServiceItem {
		@SerializedName("SERV_ID")
		private long servId;

		@SerializedName("COVER_IMG")
		private String coverImg;

		@SerializedName("SERV_SUBJECT")
		private String subject;

		@SerializedName("PRICE")
		private String price;
		
		@SerializedName("ACT_LABEL")
		private String actLabel;

		public String getActLabel() {
			return actLabel;
		}

		public long getServId() {
			return servId;
		}

		public String getPrice() {
			return price;
		}

		public String getSubject() {
			return subject;
		}

		public String getCoverImg() {
			return coverImg;
		}
	}
}
