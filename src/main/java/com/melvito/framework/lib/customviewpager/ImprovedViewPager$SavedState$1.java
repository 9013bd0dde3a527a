package com.melvito.framework.lib.customviewpager;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class ImprovedViewPager$SavedState$1 implements ParcelableCompatCreatorCallbacks<ImprovedViewPager.SavedState> {
	/**
	 * The loader is passed so nested parcelables saved in the state can be rebuilt with the app's
	 * classes.
	 */
	public ImprovedViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
		return new ImprovedViewPager.SavedState(in, loader);
	}

	/**
	 * Required by the Parcelable creator contract to build typed arrays.
	 */
	public ImprovedViewPager.SavedState[] newArray(int size) {
		return new ImprovedViewPager.SavedState[size];
	}
}
