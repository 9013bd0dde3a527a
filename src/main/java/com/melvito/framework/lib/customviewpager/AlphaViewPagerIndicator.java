/*
 * Horizontally scrolling tab strip bound to an ImprovedViewPager. Tab views are added into an
 * inner linear layout with addChildren, and clicking a tab moves the pager unless a
 * DisableTabChange callback refuses that index. Page-change events from the pager go through the
 * listener installed by setViewPager into setCurrentItem, which marks the matching tab selected
 * and scrolls it to the center, and are then forwarded to the listener given to
 * setOnPageChangeListener. setViewPager must come before setCurrentItem, which throws otherwise.
 */
package com.melvito.framework.lib.customviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calmeren.R;

public class AlphaViewPagerIndicator extends HorizontalScrollView {

	/**
	 * Lets the host veto a tab click; returning true for an index keeps the pager where it is.
	 */
	public interface DisableTabChange {
		public boolean isDisable(int index);
	}

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	OnTabReselectedListener mTabReselectedListener;
	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An exact width makes the inner layout fill the viewport so the weighted tabs stretch
		// across it.
		boolean lockExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockExpanded);

		final int childCount = mTabLayout.getChildCount();
		// Tab width cap is 40% of the available width with three or more tabs, half with two, and
		// -1 otherwise; e.g. 1000 px with four tabs gives 400.
		if (childCount > 1
				&& (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY || MeasureSpec
						.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
		} else {
			mMaxTabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrolled) position
			setCurrentItem(mSelectedTabIndex);
		}
	}

	DisableTabChange mDisableTabChange;

	public void setDisableTabChange(DisableTabChange callback) {
		mDisableTabChange = callback;
	}

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Each tab view is expected to carry a SpecialViewPagerManager.Indicator tag holding
			// its page index.
			SpecialViewPagerManager.Indicator tabView = (SpecialViewPagerManager.Indicator) view.getTag();
			int oldSelected = mViewPager.getCurrentItem();
			final int newSelected = tabView.index;
			boolean pressAllowed = true;
			if (mDisableTabChange != null) {
				pressAllowed = !mDisableTabChange.isDisable(newSelected);
			}
			if (pressAllowed) {
				mViewPager.setCurrentItem(newSelected, false);
			}
			// The reselect callback fires whenever the clicked tab is already current, even if the
			// disable callback blocked the move.
			if (oldSelected == newSelected && mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(newSelected);
			}
		}
	};

	ImprovedViewPager.OnPageChangeListener mListener;
	private int mMaxTabWidth;
	private boolean mIsHaveTabBG = true;
	private int mIconMode;
	private int mSelectedTabIndex;

	private final IcsLinearLayout mTabLayout;

	ImprovedViewPager mViewPager;

	public AlphaViewPagerIndicator(Context context) {
		this(context, null);
	}

	private ImprovedViewPager.OnPageChangeListener mOuterListener;

	public AlphaViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);

		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PageIndicator, 0, 0);

		// When the icon mode is absent it stays 0.
		if (a.hasValue(R.styleable.PageIndicator_iconMode)) {
			mIconMode = a.getInteger(R.styleable.PageIndicator_iconMode, 0);
		}
		a.recycle();

		// Tabs live in this inner layout; the scroll view holds only it.
		mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
		if (attrs != null) {
			attrs.getAttributeIntValue(1,
					R.attr.vpiIconPageIndicatorStyle);
		}
		addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	Runnable mTabSelector;

	/**
	 * Centers the tab at position; the scroll is posted so it runs after layout has set tab
	 * offsets, and any earlier pending scroll is dropped first.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				// E.g. a tab at left 500 and width 100 in a 400-wide strip gives 500 - 150 = 350.
				final int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTabSelector != null) {
			// Re-post the selector we saved
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The pending scroll stays in the field, so onAttachedToWindow can post it again.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/** Marks a tab as having news (its activated state); a tab that is not there is left alone. */
	public void setMark(int index, boolean mark) {
		View tab = mTabLayout.getChildAt(index);
		if (tab != null) {
			tab.setActivated(mark);
		}
	}

	public void setHaveTabBG(boolean isHaveBG) {
		mIsHaveTabBG = isHaveBG;
	}

	public void setViewPager(ImprovedViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/**
	 * Drives both the pager and the tab states; onPageSelected also calls it, so swipes and tab
	 * clicks both end up here.
	 */
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item, false);

		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
			}
		}
	}

	public void addChildren(View child) {
		child.setOnClickListener(mTabClickListener);
		// Width 0 with weight 1 splits the strip evenly among tabs when it fills the viewport.
		mTabLayout.addView(child, new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1));
	}

	public void setOnPageChangeListener(ImprovedViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setViewPager(ImprovedViewPager view) {
		mViewPager = view;
		// Outside code should register through setOnPageChangeListener on this indicator, which
		// this wrapper forwards to.
		mViewPager.setOnPageChangeListener(new ImprovedViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null) {
					mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mListener != null) {
					mListener.onPageScrollStateChanged(state);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Tabs are updated before the outer listener hears of the new page.
				setCurrentItem(position);
				if (mListener != null) {
					mListener.onPageSelected(position);
				}
			}
		});
	}
	public void setOuterOnPageChangeListener(ImprovedViewPager.OnPageChangeListener listener) {
		mOuterListener = listener;
	}
	public ImprovedViewPager.OnPageChangeListener getmOuterListener() {
		return mOuterListener;
	}
	private static final CharSequence EMPTY_TITLE = "";
	
}
