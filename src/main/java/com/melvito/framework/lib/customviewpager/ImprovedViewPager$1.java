package com.melvito.framework.lib.customviewpager;

import java.util.Comparator;

class ImprovedViewPager$1 implements Comparator<ImprovedViewPager.ItemInfo> {
	/**
	 * Sorts items by ascending position.
	 */
	public int compare(ImprovedViewPager.ItemInfo lhs, ImprovedViewPager.ItemInfo rhs) {
		return lhs.position - rhs.position;
	}
}
