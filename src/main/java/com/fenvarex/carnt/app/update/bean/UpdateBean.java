/*
 * Gson fills an update notice from the server, and the Parcelable part lets it move between
 * components in an Intent or Bundle. The anonymous CREATOR rebuilds the bean field by field
 * through the implicit no-argument constructor, reading in the same order writeToParcel writes:
 * updateType, then the five strings from title to downloadUrl.
 */
package com.fenvarex.carnt.app.update.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 版本更新信息. updateType 0: optional, 1: forced.
 */
public class UpdateBean implements Parcelable {
	@SerializedName("UPDATE_TYPE")
	private int updateType;
	@SerializedName("TITLE")
	private String title;
	@SerializedName("CONTENT")
	private String content;
	@SerializedName("CANCEL_TEXT")
	private String cancelText;
	@SerializedName("CONFIRM_TEXT")
	private String confirmText;
	@SerializedName("DOWNLOAD_URL")
	private String downloadUrl;

	public int getUpdateType() {
		return updateType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCancelText() {
		return cancelText;
	}

	public String getConfirmText() {
		return confirmText;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	@Override
	public int describeContents() {
		// 0 declares that no file descriptors are parcelled.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract with CREATOR; a new field must be written here and read
		// there at the same position.
		dest.writeInt(updateType);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(cancelText);
		dest.writeString(confirmText);
		dest.writeString(downloadUrl);
	}

	public static final Creator<UpdateBean> CREATOR = new Creator<UpdateBean>() {
		public UpdateBean createFromParcel(Parcel source) {
			// There is no Parcel constructor, so the nested creator sets the private fields
			// directly, which Java allows from inside the enclosing class.
			UpdateBean bean = new UpdateBean();
			bean.updateType = source.readInt();
			bean.title = source.readString();
			bean.content = source.readString();
			bean.cancelText = source.readString();
			bean.confirmText = source.readString();
			bean.downloadUrl = source.readString();
			return bean;
		}

		// Only allocates the slots; every element is null.
		public UpdateBean[] newArray(int size) {
			return new UpdateBean[size];
		}
	};
}
