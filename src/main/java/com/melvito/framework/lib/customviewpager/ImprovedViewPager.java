package com.melvito.framework.lib.customviewpager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.Comparator;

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
				.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
					/**
					 * The loader is passed so nested parcelables saved in the state can be rebuilt with the app's
					 * classes.
					 */
					public SavedState createFromParcel(Parcel in, ClassLoader loader) {
						return new SavedState(in, loader);
					}

					/**
					 * Required by the Parcelable creator contract to build typed arrays.
					 */
					public SavedState[] newArray(int size) {
						return new SavedState[size];
					}
				});

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
		}
	}

	private static final Comparator<ItemInfo> COMPARATOR = new Comparator<ItemInfo>() {
		/**
		 * Sorts items by ascending position.
		 */
		public int compare(ItemInfo lhs, ItemInfo rhs) {
			return lhs.position - rhs.position;
		}
	};

	private static final Interpolator sInterpolator = new Interpolator() {
		/**
		 * Quintic ease-out, f(t)=(t-1)^5+1. For example, f(0)=0, f(0.5)=0.96875 and f(1)=1.
		 */
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	private final Runnable mEndScrollRunnable = new Runnable() {
		/**
		 * Marks scrolling as finished before populate rebuilds the pages.
		 */
		public void run() {
			setScrollState(SCROLL_STATE_IDLE);
			populate();
		}
	};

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
