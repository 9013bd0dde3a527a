/*
 * Receives load events for EnchashmentFragment. onSuccess casts its payload to String and hands it
 * to onData. onData and every other callback has an empty body, so none has an effect.
 */
package com.melvito.app.fragment;

import com.melvito.framework.util.NetworkUtils;

class EnchashmentLoadListener implements EnchashmentFragment.LoadCallback {
    final EnchashmentFragment fragment;

    EnchashmentLoadListener(EnchashmentFragment enchashmentfragment) {
        super();
        fragment = enchashmentfragment;
    }

    public void onData(String text, String url) {

    }

    @Override
    public void onError(EnchashmentFragment.ErrorCode error) {

    }

    @Override
    public void onFinish(String url) {

    }

    @Override
    public void onStart(String url) {

    }

	@Override
	public void onSuccess(Object data, String url) {
		
		// A payload that is not a String throws ClassCastException here.
		this.onData((String)data, url);
	}

	@Override
	public void onError(NetworkUtils.ErrorType error, String message, String url) {
	}
}
