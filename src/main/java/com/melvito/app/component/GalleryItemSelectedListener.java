/*
 * Keeps the indicator dots in step with the gallery by checking the radio button for the selected
 * ad.
 */
package com.melvito.app.component;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final EverydayAttendance attendance;
	
	GalleryItemSelectedListener(EverydayAttendance attendance) {
		this.attendance = attendance;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		 // The modulo wraps positions past the ad count: position 7 with 3 buttons checks button
		 // 1. radioButtons must be non-empty.
		 attendance.galleryRadioGroup.check(attendance.radioButtons[position
						% attendance.radioButtons.length].getId());
			
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
};
