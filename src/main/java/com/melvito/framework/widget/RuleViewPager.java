package com.melvito.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

/**
 * ViewPager whose swiping can be turned off through swipeEnabled. It leaves drags over
 * HorizontalScrollView and GridView children to those children.
 */
public class RuleViewPager extends ViewPager {

	boolean swipeEnabled;
	
	public RuleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.swipeEnabled = true;
	}
	
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// if the optional View param 'v' is a HorizontalScrollView, it can be scrolled
		// we do this by returning true from this method
		if (v instanceof HorizontalScrollView) {
			return true;
		} else if (v instanceof GridView) {
			return true;
		}
		
		// we'll just call up to super.canScroll in all other cases
		return super.canScroll(v, checkV, dx, x, y);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (this.swipeEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
	
		// With swiping off, touches are never intercepted and all of them reach the children.
		return false;
	}
}
