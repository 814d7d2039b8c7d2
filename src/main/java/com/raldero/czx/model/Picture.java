/*
 * Parcelable data of an album or one photo, so it can travel in an Intent or a Bundle.
 */
package com.raldero.czx.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图集: an album, or one photo of it.
 */
public class Picture implements Parcelable {

	public int albumId;
	public String albumName;
	public String imagePath;
	public String bigImagePath;
	public int picNumber;

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel, since a Parcel holds
		// values without field names.
		dest.writeInt(albumId);
		dest.writeString(albumName);
		dest.writeString(imagePath);
		dest.writeString(bigImagePath);
		dest.writeInt(picNumber);
	}

	public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
		@Override
		public Picture createFromParcel(Parcel source) {
			Picture p = new Picture();
			p.albumId = source.readInt();
			p.albumName = source.readString();
			p.imagePath = source.readString();
			p.bigImagePath = source.readString();
			p.picNumber = source.readInt();
			return p;
		}

		@Override
		public Picture[] newArray(int size) {
			return new Picture[size];
		}
	};
}
