package com.melvito.framework.util;

import com.melvito.app.data.AdInfo;

import java.util.Comparator;

/**
 * 广告排序, highest first: sort type 0 by downloads (DownloadNum), 1 by the whole reward
 * (install, first and second run).
 */
public class AdComparator implements Comparator {

	private int sortType;

	public void setSortType(Integer sortType) {
		this.sortType = sortType.intValue();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		AdInfo a = (AdInfo) lhs;
		AdInfo b = (AdInfo) rhs;
		if (sortType == 0) {
			return b.getDownloadNum() - a.getDownloadNum();
		}
		return Float.compare(b.getInstallMoney() + b.getFirstRunMoney() + b.getSecondRunMoney(), a.getInstallMoney() + a.getFirstRunMoney() + a.getSecondRunMoney());
	}
}
