/*
 * Starts AppDetailActivity for the ad at the captured position, handing it over as a Parcelable
 * extra named "data".
 */
package com.melvito.app.list;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.melvito.app.component.AppDetailActivity;

class AdDetailClickListener implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        Intent intent = new Intent(adapter.context, AppDetailActivity.class);
        // The position is captured when the row is bound, but the list is read when the click
        // happens, and the element must be Parcelable.
        intent.putExtra("data", (Parcelable)adapter.ads.get(position));
        adapter.context.startActivity(intent);
    }

    private final int position;
    final AdListAdapter adapter;

    AdDetailClickListener(AdListAdapter adlistadapter, int i)
    {
        adapter = adlistadapter;
        position = i;
    }
}
