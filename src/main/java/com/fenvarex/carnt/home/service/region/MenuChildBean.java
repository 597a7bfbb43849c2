/*
 * Gson fills id, name and icon from the category JSON. city has no SerializedName, only a setter
 * and no getter here. All four strings, city included, go through the Parcel, so a city set before
 * the hand-off is still there when the bean is rebuilt.
 */
package com.fenvarex.carnt.home.service.region;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A service category of the home menus (servClass3Url), handed on to WashCarActivity with the
 * city it was loaded for.
 */
public class MenuChildBean implements Parcelable {
	@SerializedName("ID")
	private String id;
	@SerializedName("NAME")
	private String name;
	@SerializedName("ICON")
	private String icon;
	/**
	 * Not annotated, so Gson would match it only against a key literally named city. It is the
	 * only field without a getter.
	 */
	private String city;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * Lets a caller replace the icon path after parsing; the new value is what gets written to the
	 * Parcel.
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public MenuChildBean() {
	}

	/**
	 * Reads id, name, icon, then city, the same order writeToParcel writes them.
	 */
	protected MenuChildBean(Parcel in) {
		id = in.readString();
		name = in.readString();
		icon = in.readString();
		city = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(city);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MenuChildBean> CREATOR = new Creator<MenuChildBean>() {
		@Override
		public MenuChildBean createFromParcel(Parcel in) {
			return new MenuChildBean(in);
		}

		@Override
		public MenuChildBean[] newArray(int size) {
			return new MenuChildBean[size];
		}
	};
}
