/*
 * Load listener for the product detail screen in which every method is empty except onSuccess.
 * onSuccess casts the result to String and forwards it to onCallback, which is itself empty, so
 * nothing from a load reaches the screen.
 */
package com.melvito.app.component;

import com.melvito.app.fragment.VirtualProductFragment;
import com.melvito.framework.util.NetworkUtils;

class ProductDetailListener implements VirtualProductFragment.LoadListener {
    final ProductDetail productDetail;

    ProductDetailListener(ProductDetail owner) {
        this.productDetail = owner;
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onFinish(String url) {
    }

    @Override
    public void onError(VirtualProductFragment.ProductError event) {

    }

    @Override
    public void onSuccess(Object result, String url) {
        // A result that is not a String fails this cast.
        onCallback((String) result, url);
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String url, String msg) {

    }

    public void onCallback(String result, String url) {

    }
}
