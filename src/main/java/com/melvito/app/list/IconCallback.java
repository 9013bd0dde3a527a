/*
 * Passes each loaded bitmap straight to BitmapAjaxCallback, so the image view is filled the way
 * the base class does it. It only adds a reference to the adapter.
 */
package com.melvito.app.list;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class IconCallback extends BitmapAjaxCallback
{

    IconCallback(SettingsAdapter settingsadapter)
    {
        adapter = settingsadapter;
    }

    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
    {
        super.callback(url, iv, bm, status);
    }

    final SettingsAdapter adapter;
}
