/*
 * Gson fills the five string fields from a goods row, and the Parcel methods let a row move
 * between Android components. writeToParcel and the Parcel constructor must keep the same field
 * order, because Parcel strings carry no names.
 */
package com.fenvarex.carnt.home.buycar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One special-price goods row of the buy-car tab (specServListUrl).
 */
public class BuyCarBean implements Parcelable {
	/**
	 * The JSON key SERV_ID lands in a field named goodsId, so the id is read through getGoodsId.
	 */
	@SerializedName("SERV_ID")
	private String goodsId;
	@SerializedName("TITLE")
	private String title;
	@SerializedName("IMAGE")
	private String image;
	@SerializedName("PRICE")
	private String price;
	@SerializedName("ORIGINAL_PRICE")
	private String originalPrice;

	public String getGoodsId() {
		return goodsId;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public BuyCarBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote: id, title, image, price, original price.
	 * Swapping two lines would silently swap their values, since every field is a string.
	 */
	protected BuyCarBean(Parcel in) {
		goodsId = in.readString();
		title = in.readString();
		image = in.readString();
		price = in.readString();
		originalPrice = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goodsId);
		dest.writeString(title);
		dest.writeString(image);
		dest.writeString(price);
		dest.writeString(originalPrice);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BuyCarBean> CREATOR = new Creator<BuyCarBean>() {
		@Override
		public BuyCarBean createFromParcel(Parcel in) {
			return new BuyCarBean(in);
		}

		@Override
		public BuyCarBean[] newArray(int size) {
			return new BuyCarBean[size];
		}
	};
}
