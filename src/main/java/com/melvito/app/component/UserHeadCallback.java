/*
 * Receives the user's avatar bitmap and shows it in LoginActivity's head image, scaled to a square
 * of comm_user_head_size pixels. Start, finish and error do nothing, so a failed download leaves
 * the current image.
 */
package com.melvito.app.component;

import android.graphics.Bitmap;

import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;

class UserHeadCallback implements NetworkUtils.ResponseListener {
    final LoginActivity loginActivity;

    UserHeadCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onSuccess(Object object, String successUrl) {
        setUserHead((Bitmap) object, successUrl);
    }

    @Override
    public void onStart(String successUrl) {}

    @Override
    public void onFinish(String successUrl) {}

    @Override
    public void onError(NetworkUtils.ErrorType type, String failMessage, String failingUrl) {}

    public void setUserHead(Bitmap bm, String url) {
        // A null bitmap leaves the head image as it was.
        if (null != bm) {
            int unitWidth = loginActivity.activity.getResources().getDimensionPixelSize(R.dimen.comm_user_head_size);
            // One dimension sets both width and height, so a non-square image is stretched to a
            // square; false skips filtering while scaling.
            Bitmap bmp = Bitmap.createScaledBitmap(bm, unitWidth, unitWidth, false);
            loginActivity.headImage.setImageBitmap(bmp);
        }
    }
}
