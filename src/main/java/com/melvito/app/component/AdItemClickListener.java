/*
 * Opens the screen for a tapped ad. The row's AdInfo is read from the activity's ad list, and its
 * type picks the target activity.
 */
package com.melvito.app.component;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melvito.app.data.AdInfo;

class AdItemClickListener implements AdapterView.OnItemClickListener {

    final EverydayAttendance attendance;

    AdItemClickListener(EverydayAttendance attendance) {
        this.attendance = attendance;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // The tapped position is used directly as an index into adList.
        AdInfo info = (AdInfo) attendance.adList.get(position);
 
        // App ads pass the whole AdInfo under "data". Link ads pass only the URL under
        // "app_link_url". Any other type does nothing.
        if (AdInfo.AdType.app.equals(info.getType())) {
        			Intent intent = new Intent(attendance, AppDetailActivity.class);
            intent.putExtra("data", info);
            attendance.startActivity(intent);
        } else if (AdInfo.AdType.link.equals(info.getType())) {
            Intent intent = new Intent(attendance, AppLinkActivity.class);
            intent.putExtra("app_link_url", info.getUrl());
            attendance.startActivity(intent);
        }
    }

};
