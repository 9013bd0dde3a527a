package com.melvito.framework.lib.customviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImprovedViewPager that reports, while pages slide, how far each of the two visible pages is
 * shown, so the tab bar can cross-fade its icons.
 */
public class JazzyViewPager extends ImprovedViewPager {

	public enum TransitionEffect {
		Standard
	}

	/**
	 * fraction is how much of the page at tab is shown: 1 when it is the current page, 0 when
	 * it is out of sight.
	 */
	public interface SlideCallback {
		void callBack(int tab, float fraction);
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled;
	private SlideCallback mSlideCallback;

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/**
	 * When enabled, the slide callback gets the fade fraction of the pages as they move.
	 */
	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setSlideCallBack(SlideCallback callback) {
		mSlideCallback = callback;
	}

	/**
	 * position is the left page, offset how far it has moved out. For example, position 0 and
	 * offset 0.25 give tab 0 the fraction 0.75 and tab 1 the fraction 0.25.
	 */
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (!mFadeEnabled || mSlideCallback == null) {
			return;
		}
		mSlideCallback.callBack(position, 1f - offset);
		if (offset > 0f && getAdapter() != null && position + 1 < getAdapter().getCount()) {
			mSlideCallback.callBack(position + 1, offset);
		}
	}
}
