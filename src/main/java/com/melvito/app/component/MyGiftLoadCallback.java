package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

/**
 * The Class MyGiftLoadCallback.
 */
class MyGiftLoadCallback implements NetworkUtils.ResponseListener {

    /** The owner. */
    final MyGift owner;

    /**
     * Instantiates a new my gift load callback.
     * 
     * @param myGift
     *            the my gift
     */
    MyGiftLoadCallback(MyGift myGift) {
        this.owner = myGift;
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
        onGiftsLoaded((XmlDom) object, url);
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
        owner.showLoading();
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
        owner.hideLoading();
        owner.listView.onRefreshComplete();
    }

    /**
     * On gifts loaded.
     * 
     * @param dom
     *            the dom
     * @param url
     *            the url
     */
    public void onGiftsLoaded(XmlDom dom, String url) {
        owner.parseGifts(dom);
        owner.adapter = owner.new GiftAdapter();
        owner.listView.setAdapter(owner.adapter);
    }
}
