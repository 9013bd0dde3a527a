/*
 * Response listener for the request that adopts one gift. A successful result is cast to XmlDom
 * and its "state" element picks what happens. State "1" greys out the row held by the view holder
 * and marks it adopted. States "2", "3" and "4" only show a toast, and any other value does
 * nothing. The error, start and finish callbacks are empty, so a failed request leaves the row
 * unchanged and shows nothing.
 */
package com.melvito.app.component;

import android.graphics.Color;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.ToastUtils;

/**
 * The Class AdoptGiftCallback.
 */
class AdoptGiftCallback implements NetworkUtils.ResponseListener {

    /** The owner. */
    final AdoptGiftClickListener owner;

    /** The holder. */
    private final MyGift.GiftAdapter.ViewHolder holder;

    /**
     * Instantiates a new adopt gift callback.
     * 
     * @param adoptGiftClickListener
     *            the adopt gift click listener
     * @param viewHolder
     *            the view holder
     */
    AdoptGiftCallback(AdoptGiftClickListener adoptGiftClickListener, MyGift.GiftAdapter.ViewHolder viewHolder) {
        this.owner = adoptGiftClickListener;
        this.holder = viewHolder;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onSuccess
     * (java.lang.Object, java.lang.String)
     */
    @Override
    public void onSuccess(Object object, String url) {
        // The cast assumes the request was made with XmlDom as its result type.
        onAdoptResponse((XmlDom) object, url);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onError(com
     * .melvito.framework.util.NetworkUtils.ErrorType, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onStart(java
     * .lang.String)
     */
    @Override
    public void onStart(String url) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.melvito.framework.util.NetworkUtils.ResponseListener#onFinish(
     * java.lang.String)
     */
    @Override
    public void onFinish(String url) {
    }

    /**
     * On adopt response.
     * 
     * @param dom
     *            the dom
     * @param url
     *            the url
     */
    public void onAdoptResponse(XmlDom dom, String url) {
        String state = dom.text("state");
        // On "1" the row's background, all four text colours and the state label switch to the
        // adopted look.
        if (state.equals("1")) {
            ToastUtils.showShort(R.string.adopt_success);
            holder.background.setBackgroundResource(R.drawable.bg_gift_do);
            holder.moneyView.setTextColor(Color.parseColor("#878787"));
            holder.validityView.setTextColor(Color.parseColor("#878787"));
            holder.nameView.setTextColor(Color.parseColor("#878787"));
            holder.stateView.setTextColor(Color.parseColor("#878787"));
            holder.stateView.setText(R.string.adopted);
            // Making the state view unclickable stops the adopt button on this row from sending
            // the same request again.
            holder.stateView.setClickable(false);
        } else if (state.equals("2")) {
            ToastUtils.showShort(R.string.adopted_su);
        } else if (state.equals("3")) {
            ToastUtils.showShort(R.string.user_unexit);
        }
        // This is a separate if rather than an else-if, but a single string can equal only one of
        // these values, so at most one toast is shown.
        if (state.equals("4")) {
            ToastUtils.showShort(R.string.adopt_fail);
        }
    }
}
