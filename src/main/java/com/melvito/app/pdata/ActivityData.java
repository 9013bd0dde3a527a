/*
 * Carries four values between screens by flattening them into a Parcel and rebuilding them through
 * CREATOR.
 */
package com.melvito.app.pdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a list row opens, handed to the next screen as the Parcelable extra "data".
 */
public class ActivityData implements Parcelable {

	public int which;
	public String title;
	public String key;
	public String action;

	public ActivityData() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: which as an int, then title, key and action
	 * as strings; a field added to one must be added at the same place in the other.
	 */
	private ActivityData(Parcel in) {
		which = in.readInt();
		title = in.readString();
		key = in.readString();
		action = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(which);
		dest.writeString(title);
		dest.writeString(key);
		dest.writeString(action);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ActivityData> CREATOR = new Parcelable.Creator<ActivityData>() {
		@Override
		public ActivityData createFromParcel(Parcel in) {
			return new ActivityData(in);
		}

		@Override
		public ActivityData[] newArray(int size) {
			return new ActivityData[size];
		}
	};
}
