/*
 * Receives product-load events for ActualProductFragment. onSuccess casts its payload to String
 * and hands it, with the URL, to onData. onData and every other callback here has an empty body,
 * so no other event has an effect.
 */
package com.melvito.app.fragment;

import com.melvito.framework.util.NetworkUtils;

class ActualProductLoadListener implements ActualProductFragment.ProductCallback {
    final ActualProductFragment fragment;

    ActualProductLoadListener(ActualProductFragment actualproductfragment) {
        super();
        fragment = actualproductfragment;
    }

    public void onData(String text, String url) {

    }

    @Override
    public void onStart(String link) {
    	
    }

    @Override
    public void onError(ActualProductFragment.ProductError error) {
        
    }

    @Override
    public void onFinish(String link) {
    	
    }

	@Override
	public void onSuccess(Object data, String url) {
		// A payload that is not a String throws ClassCastException here, before onData is reached.
		onData((String)data, url);
	}

	@Override
	public void onError(NetworkUtils.ErrorType error, String message, String url) {
		
	}
}
