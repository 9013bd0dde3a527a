package com.melvito.framework.lib.customviewpager;

class ImprovedViewPager$3 implements Runnable {
	final ImprovedViewPager        viewPager;

	ImprovedViewPager$3(ImprovedViewPager pager) {
		this.viewPager = pager;
	}

	/**
	 * Marks scrolling as finished before populate rebuilds the pages.
	 */
	public void run() {
		// 0: idle scroll state
		viewPager.setScrollState(0);
		viewPager.populate();
	}
}
