/*
 * Holds one driver record that Gson parses from server JSON. Each field is bound to the JSON key
 * named in its @SerializedName, and every value is kept as a string. All fields start as an empty
 * string, so a key missing from the reply leaves "" rather than null. getRatingStars turns the
 * rating text into a number for a RatingBar. Implementing Serializable lets DriverAdapter put an
 * instance into an Intent Bundle for the order screen.
 */
package com.fenvarex.carnt.app.daijia.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 司机JavaBean
 */
public class DriverBean implements Serializable {

	@Expose
	@SerializedName("uid")
	private String uid = "";
	@Expose
	@SerializedName("ucode")
	private String ucode = "";
	@Expose
	@SerializedName("name")
	private String name = "";
	@Expose
	@SerializedName("phone")
	private String phone = "";
	@Expose
	@SerializedName("pic")
	private String pic = "";
	@Expose
	@SerializedName("jialin")
	private String drivingAge = "";
	@Expose
	@SerializedName("cishu")
	private String tripCount = "";
	@Expose
	@SerializedName("xinji")
	private String rating = "";
	@Expose
	@SerializedName("state")
	private String status = "";
	/**
	 * Kept as text; DriverAdapter parses it with Double.parseDouble and shows only the whole part,
	 * so a non-empty value must be numeric.
	 */
	@Expose
	@SerializedName("juli")
	private String distance = "";// 距离
	@Expose
	@SerializedName("jiguan")
	private String nativePlace = "";
	@Expose
	@SerializedName("idcode")
	private String idCode = "";
	/**
	 * Coordinates stay strings as received; callers must parse them before using them as numbers.
	 */
	@Expose
	@SerializedName("lng")
	private String longitude = "";
	@Expose
	@SerializedName("lat")
	private String latitude = "";
	@Expose
	@SerializedName("goodrate")
	private String goodRate = "";

	public String getUcode() {
		return ucode;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getDrivingAge() {
		return drivingAge;
	}

	public String getTripCount() {
		return tripCount;
	}

	public String getRating() {
		return rating;
	}

	/** The rating for a RatingBar; a reply without the key leaves it empty, which counts as 0. */
	public float getRatingStars() {
		return TextUtils.isEmpty(rating) ? 0f : Float.parseFloat(rating);
	}

	public String getStatus() {
		return status;
	}

	public String getDistance() {
		return distance;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getLatitude() {
		return latitude;
	}

}
