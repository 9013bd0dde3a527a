/*
 * Listener for the fingerprint-checked goods request. Only onFinish acts, ending the list's
 * refresh indicator; the error and result callbacks do nothing.
 */
package com.melvito.app.fragment;

import com.melvito.framework.util.NetworkUtils;

class VirtualProductLoadListener implements VirtualProductFragment.LoadListener {
    final VirtualProductFragment fragment;

    VirtualProductLoadListener(VirtualProductFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onError(VirtualProductFragment.ProductError error) {

    }

    @Override
    public void onSuccess(Object data, String url) {
        onEmptyResult((String)data,url);
    }

    @Override
    public void onStart(String url) {

    }

    @Override
    public void onFinish(String url) {
        // VirtualProductRequestCallback forwards its finish event here.
        fragment.listView.onRefreshComplete();
    }

    @Override
    public void onError(NetworkUtils.ErrorType errorType, String url, String error) {

    }

    public void onEmptyResult(String data, String url) {

    }
}
