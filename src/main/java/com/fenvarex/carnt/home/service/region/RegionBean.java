/*
 * Gson maps NAME and ID onto two strings, and Parcel support lets a region move between
 * components. The Parcel order is name then id, the reverse of the getter order, and both Parcel
 * methods must keep it.
 */
package com.fenvarex.carnt.home.service.region;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A city or district of the service regions (regionUrl; CITY_ID "0" lists the cities).
 */
public class RegionBean implements Parcelable {
	@SerializedName("NAME")
	private String name;
	@SerializedName("ID")
	private String id;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only the name can change after parsing; id has no setter.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public RegionBean() {
	}

	protected RegionBean(Parcel in) {
		name = in.readString();
		id = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<RegionBean> CREATOR = new Creator<RegionBean>() {
		@Override
		public RegionBean createFromParcel(Parcel in) {
			return new RegionBean(in);
		}

		@Override
		public RegionBean[] newArray(int size) {
			return new RegionBean[size];
		}
	};
}
