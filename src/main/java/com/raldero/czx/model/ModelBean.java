/*
 * Car model record that can be passed in an Intent through Parcelable. CREATOR rebuilds the record
 * with the Parcel constructor, which must read the fields in exactly the order that writeToParcel
 * writes them.
 */
package com.raldero.czx.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelBean implements Parcelable {
	public int modelId;
	public String modelName, imagePath;
	public String modelPrice, guarantee;
	public String transmission, fuelConsumption, levelName;

	public static final Parcelable.Creator<ModelBean> CREATOR = new Parcelable.Creator<ModelBean>() {
		public ModelBean[] newArray(int size) {
			return new ModelBean[size];
		}

		@Override
		public ModelBean createFromParcel(Parcel p) {
			return new ModelBean(p);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public ModelBean(Parcel p) {
		modelId = p.readInt();
		modelName = p.readString();
		imagePath = p.readString();
		modelPrice = p.readString();
		transmission = p.readString();
		fuelConsumption = p.readString();
		levelName = p.readString();
		// guarantee is read last, matching writeToParcel, even though it is declared beside
		// modelPrice; a new field must take the same position in both methods, or every later
		// value shifts.
		guarantee = p.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(modelId);
		dest.writeString(modelName);
		dest.writeString(imagePath);
		dest.writeString(modelPrice);
		dest.writeString(transmission);
		dest.writeString(fuelConsumption);
		dest.writeString(levelName);
		dest.writeString(guarantee);
	}

}
