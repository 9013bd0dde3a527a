/*
 * Loads an ad image through AQuery's bitmap callback. When the request ends with an HTTP code
 * other than 200, it puts a bundled fallback drawable into the captured ImageView.
 */
package com.melvito.app.component;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.calmeren.R;

import java.net.HttpURLConnection;

class AdImageCallback extends BitmapAjaxCallback {
    final LockActivity.AdPagerAdapter adapter;
    private final ImageView imageView;

    AdImageCallback(LockActivity.AdPagerAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
        // The default handling runs first, so the fallback set below comes after it.
        super.callback(url, iv, bm, status);

        // A null status skips the fallback, and a 200 reply keeps the loaded bitmap.
        if ((null != status) && (status.getCode() != HttpURLConnection.HTTP_OK)) {
            imageView.setImageResource(R.drawable.bg_earn_ls_first);
        }
    }
}
