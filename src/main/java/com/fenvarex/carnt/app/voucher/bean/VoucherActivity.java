/*
 * Model of an activity entry that Gson fills from upper-case JSON keys and that Android can pass
 * between components as a Parcelable. writeToParcel and the Parcel constructor handle all fifteen
 * fields, and CREATOR lets the framework rebuild an instance from a Parcel. Only the share title,
 * share content, share icon and link URL have getters.
 */
package com.fenvarex.carnt.app.voucher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoucherActivity implements Parcelable {
	@SerializedName("SUBJECT")
	private String subject;
	@SerializedName("SHARE_TITLE")
	private String shareTitle;
	@SerializedName("IS_REC")
	private int isRec;
	@SerializedName("ACT_ID")
	private int actId;
	@SerializedName("END_DATE")
	private long endDate;
	@SerializedName("SHARE_CONTENT")
	private String shareContent;
	@SerializedName("STATUS")
	private int status;
	@SerializedName("START_DATE")
	private long startDate;
	@SerializedName("SHARE_ICON")
	private String shareIcon;
	@SerializedName("LINK_URL")
	private String linkUrl;
	@SerializedName("SHOW_HOME")
	private int showHome;
	@SerializedName("HOME_COVER")
	private String homeCover;
	@SerializedName("IMG")
	private String img;// 活动图片url
	@SerializedName("CASH_ACT")
	private int cashAct;// 是否是现金活动
	@SerializedName("REC_NUM")
	private int recNum;// 已领取

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareIcon() {
		return shareIcon;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public VoucherActivity() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.subject);
		dest.writeString(this.shareTitle);
		dest.writeInt(this.isRec);
		dest.writeInt(this.actId);
		dest.writeLong(this.endDate);
		dest.writeString(this.shareContent);
		dest.writeInt(this.status);
		dest.writeLong(this.startDate);
		dest.writeString(this.shareIcon);
		dest.writeString(this.linkUrl);
		dest.writeInt(this.showHome);
		dest.writeString(this.homeCover);
		dest.writeString(this.img);
		dest.writeInt(this.cashAct);
		dest.writeInt(this.recNum);
	}

	protected VoucherActivity(Parcel in) {
		this.subject = in.readString();
		this.shareTitle = in.readString();
		this.isRec = in.readInt();
		this.actId = in.readInt();
		this.endDate = in.readLong();
		this.shareContent = in.readString();
		this.status = in.readInt();
		this.startDate = in.readLong();
		this.shareIcon = in.readString();
		this.linkUrl = in.readString();
		this.showHome = in.readInt();
		this.homeCover = in.readString();
		this.img = in.readString();
		this.cashAct = in.readInt();
		this.recNum = in.readInt();
	}

	/**
	 * The framework finds this static CREATOR field by name when it unparcels an instance;
	 * newArray supplies typed arrays for parcelled collections.
	 */
	public static final Parcelable.Creator<VoucherActivity> CREATOR = new Parcelable.Creator<VoucherActivity>() {
		@Override
		public VoucherActivity createFromParcel(Parcel source) {
			return new VoucherActivity(source);
		}

		@Override
		public VoucherActivity[] newArray(int size) {
			return new VoucherActivity[size];
		}
	};
}
