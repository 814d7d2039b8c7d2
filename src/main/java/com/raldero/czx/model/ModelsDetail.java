/*
 * Key/value pair with an optional dealer ID, made parcelable so it can be passed between
 * components. The parcel constructor reads key, value and dealerId in the order that writeToParcel
 * writes them.
 */
package com.raldero.czx.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelsDetail implements Parcelable {
	private String key;
	private String value;
	private String dealerId;

	public static final Parcelable.Creator<ModelsDetail> CREATOR = new Parcelable.Creator<ModelsDetail>() {

		public ModelsDetail[] newArray(int size) {
			return new ModelsDetail[size];
		}

		@Override
		public ModelsDetail createFromParcel(Parcel p) {
			return new ModelsDetail(p);
		}
	};

	public ModelsDetail(Parcel p) {
		key = p.readString();
		value = p.readString();
		// dealerId may be null; Parcel writeString and readString carry a null through unchanged.
		dealerId = p.readString();
	}

	public ModelsDetail(String key, String value) {
		// Delegates with -1 as showType; the three-argument constructor stores only key and value,
		// so dealerId stays null until setDealerId is called.
		this(key, value, -1);
	}

	public ModelsDetail(String key, String value, int showType) {
		this.key = key;
		this.value = value;
	}

	public void setDealerId(String id) {
		this.dealerId = id;
	}

	public String getDealerId() {
		return this.dealerId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
		dest.writeString(dealerId);
	}
}
