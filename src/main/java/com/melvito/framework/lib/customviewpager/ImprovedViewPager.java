package com.melvito.framework.lib.customviewpager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's ViewPager (EarnActivity's tab pages). Paging, adapter, margins and listener come from
 * the support ViewPager.
 */
public class ImprovedViewPager extends ViewPager {

	/**
	 * Page events: the same three callbacks as the support ViewPager's listener, so one can be
	 * handed to setOnPageChangeListener.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	/**
	 * A page as the pager holds it: its adapter position.
	 */
	static class ItemInfo {
		int position;
	}

	/**
	 * Saved state of the pager, rebuilt with the given class loader.
	 */
	public static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat
				.newCreator(new ImprovedViewPager$SavedState$1());

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
		}
	}

	/**
	 * 0 idle, 1 dragging, 2 settling.
	 */
	private int mScrollState;

	public ImprovedViewPager(Context context) {
		super(context);
	}

	public ImprovedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setScrollState(int newState) {
		mScrollState = newState;
	}

	/**
	 * The support ViewPager rebuilds its pages when it is measured.
	 */
	void populate() {
		requestLayout();
	}
}
