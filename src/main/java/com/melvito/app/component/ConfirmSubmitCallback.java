/*
 * GoodsListener that ConfirmSubmitListener hands to submitChange. Only onSuccess has a body: it
 * casts the result to a String and passes it to handleResult.
 */
package com.melvito.app.component;

import com.melvito.app.fragment.VirtualProductFragment;
import com.melvito.framework.util.NetworkUtils;

class ConfirmSubmitCallback implements ProductDetail.GoodsListener {
    final ConfirmSubmitListener confirmListener;

    ConfirmSubmitCallback(ConfirmSubmitListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void handleResult(String url, String type) {
    }

    @Override
    public void onError(NetworkUtils.ErrorType type, String code, String msg) {
    }

    @Override
    public void onGoodsLoaded(VirtualProductFragment.ProductError error) {
    }

    @Override
    public void onStart(String msg) {
    }

    @Override
    public void onSuccess(Object result, String type) {
        // The cast requires the success result to be a String; any other type throws
        // ClassCastException here.
        handleResult((String) result, type);
    }

    @Override
    public void onFinish(String msg) {
    }
}
