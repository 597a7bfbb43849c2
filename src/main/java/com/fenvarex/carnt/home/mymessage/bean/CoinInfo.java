/*
 * Gson fills four ints and two strings from the member reply, and Parcel support lets the whole
 * record move between components. The Parcel constructor mirrors writeToParcel exactly: four
 * readInt calls, then two readString calls.
 */
package com.fenvarex.carnt.home.mymessage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The member's info reply (memberInfoUrl): grade 1 diamond ... 5 registered, coins, experience and
 * today's sign-in state ("0" not signed yet).
 */
public class CoinInfo implements Parcelable {
	/**
	 * An int defaults to 0 when its key is absent, so a reply without MEMBER_GRADE yields 0,
	 * outside the grades 1 to 5.
	 */
	@SerializedName("MEMBER_GRADE")
	private int memberGrade;
	@SerializedName("COIN_COUNT")
	private int coinCount;
	@SerializedName("COIN_RATE")
	private int coinRate;
	@SerializedName("EXPERIENCE")
	private int experience;
	/**
	 * Unlike the counts above, the sign-in fields are strings, so a missing key leaves them null
	 * rather than 0.
	 */
	@SerializedName("SIGN_STATUS")
	private String signStatus;
	@SerializedName("SIGN_DAYS")
	private String signDays;

	public int getMemberGrade() {
		return memberGrade;
	}

	public int getCoinCount() {
		return coinCount;
	}

	public int getCoinRate() {
		return coinRate;
	}

	public int getExperience() {
		return experience;
	}

	public String getSignStatus() {
		return signStatus;
	}

	public String getSignDays() {
		return signDays;
	}

	public CoinInfo() {
	}

	/**
	 * Changing a field's type or position here without the same change in writeToParcel shifts
	 * every value read after it.
	 */
	protected CoinInfo(Parcel in) {
		memberGrade = in.readInt();
		coinCount = in.readInt();
		coinRate = in.readInt();
		experience = in.readInt();
		signStatus = in.readString();
		signDays = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(memberGrade);
		dest.writeInt(coinCount);
		dest.writeInt(coinRate);
		dest.writeInt(experience);
		dest.writeString(signStatus);
		dest.writeString(signDays);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CoinInfo> CREATOR = new Creator<CoinInfo>() {
		@Override
		public CoinInfo createFromParcel(Parcel in) {
			return new CoinInfo(in);
		}

		@Override
		public CoinInfo[] newArray(int size) {
			return new CoinInfo[size];
		}
	};
}
