/*
 * Gson maps the category JSON onto an int id and three strings. Parcel support lets a category be
 * put into a Bundle or Intent. The Parcel constructor and writeToParcel must agree on the order:
 * the int first, then name, image URL and service id.
 */
package com.fenvarex.carnt.home.carlife.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A second-level goods category of the mall tab (secondClassListUrl), with its header image and
 * the goods it opens.
 */
public class CarlifeCategory implements Parcelable {
	/**
	 * Declared int, so a missing ID leaves 0 and a non-numeric value makes Gson's parse fail.
	 */
	@SerializedName("ID")
	private int id;
	@SerializedName("NAME")
	private String name;
	@SerializedName("IMAGE_URL")
	private String imageUrl;
	@SerializedName("SERV_ID")
	private String servId;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getServId() {
		return servId;
	}

	public CarlifeCategory() {
	}

	/**
	 * readInt comes first to match the writeInt at the start of writeToParcel. Reading a string
	 * there instead would misalign every later field.
	 */
	protected CarlifeCategory(Parcel in) {
		id = in.readInt();
		name = in.readString();
		imageUrl = in.readString();
		servId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(imageUrl);
		dest.writeString(servId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CarlifeCategory> CREATOR = new Creator<CarlifeCategory>() {
		@Override
		public CarlifeCategory createFromParcel(Parcel in) {
			return new CarlifeCategory(in);
		}

		@Override
		public CarlifeCategory[] newArray(int size) {
			return new CarlifeCategory[size];
		}
	};
}
