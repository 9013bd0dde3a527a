package com.melvito.app.fragment;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * Shows MeFragment's head image once it is loaded; a failed load keeps the placeholder.
 */
class HeadImageCallback extends BitmapAjaxCallback {
    final MeFragment fragment;

    HeadImageCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
        if (bm != null) {
            iv.setImageBitmap(bm);
        }
    }
}
