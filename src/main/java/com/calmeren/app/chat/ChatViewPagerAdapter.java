/*
 * Serves a list of prebuilt page views to a ViewPager and uses each view as its own page key, so
 * isViewFromObject is an identity check. Every indicator tab gets the same icon.
 */
package com.calmeren.app.chat;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calmeren.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class ChatViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {
	private List pages;

	public ChatViewPagerAdapter(List pages){
		this.pages=pages;
	}
	
	public void setPages(List pages){
		this.pages=pages;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Views no longer in the list after setPages give POSITION_NONE, so ViewPager destroys
		// them and instantiates the new ones.
		return pages.contains(object) ? pages.indexOf(object) : POSITION_NONE;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pages.get(position));
		return pages.get(position);
	}

	@Override
	public int getIconResId(int index) {
		return R.drawable.fos_common_indicator;
	}

}
