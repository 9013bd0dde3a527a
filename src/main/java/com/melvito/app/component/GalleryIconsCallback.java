/*
 * Builds the ad gallery from an ads response. It parses the list with the request's fingerprint,
 * sets the gallery count, and hands the ads to the adapter. It then creates one non-clickable
 * indicator radio button per ad.
 */
package com.melvito.app.component;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;

class GalleryIconsCallback implements NetworkUtils.ResponseListener {

    final EverydayAttendance attendance;
    private final String fingerPrint;
    
    GalleryIconsCallback(EverydayAttendance attendance, String fingerPrint) {
        this.attendance = attendance;
        this.fingerPrint = fingerPrint;
    }

	@Override
	public void onSuccess(Object response, String url) {
		populateGallery((XmlDom) response, url);
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	public void onFinish(String url) {
	}

	public void populateGallery(XmlDom response, String url) {
        attendance.adList = attendance.parseAds(response, fingerPrint);
        // The count is set before the empty check, so an empty reply sets it to 0 and returns with
        // the old indicators still in place.
        attendance.gallery.setCount(attendance.adList.size());// 设置总共有多少Item
        if (attendance.adList == null || attendance.adList.size() <= 0) {
			return;
		} else {
			attendance.adGalleryAdapter.setAds(attendance.adList);
			attendance.radioButtons = new RadioButton[attendance.adList.size()];
			// Old indicators are removed before new ones are added, so a repeated response does
			// not stack them.
			attendance.galleryRadioGroup.removeAllViews();
			for (int i = 0; i < attendance.radioButtons.length; i++) {
			    attendance.pointContainer = (LinearLayout) LayoutInflater.from(attendance)
						.inflate(R.layout.gallery_icon, null);

				attendance.radioButtons[i] = (RadioButton) attendance.pointContainer
						.findViewById(R.id.gallery_radiobutton);
				// Each button's id is its index, which GalleryItemSelectedListener relies on when
				// it checks a button by position.
				attendance.radioButtons[i].setId(i);
				// 大小为10*10
				int size = (int) (10 * attendance.getResources().getDisplayMetrics().density + 0.5f);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
				attendance.radioButtons[i].setLayoutParams(params);
				params.setMargins(4, 0, 4, 0);// 设置4边距点的距离
				// RadioButton设为false
				attendance.radioButtons[i].setClickable(false);
				// The button is detached from the inflated container first, because a view that
				// already has a parent cannot be added to another.
				attendance.pointContainer.removeView(attendance.radioButtons[i]);
				attendance.galleryRadioGroup.addView(attendance.radioButtons[i]);
			}
		}
	}

	/**
	 * Errors leave the gallery unchanged.
	 */
	@Override
	public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
	}
}
