/*
 * Passes one AQuery response to a ResponseListener after the base class handles it: onFinish
 * first, then onSuccess for status 200 with a result, DATA_NULL for 200 without one, and
 * NETWORK_ERROR with the status message for any other status.
 */
package com.melvito.framework.util;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.melvito.framework.util.NetworkUtils.ErrorType;
import com.melvito.framework.util.NetworkUtils.ResponseListener;

@SuppressWarnings({ "rawtypes" })
class SimpleAjaxCallback extends AjaxCallback {
	private final ResponseListener listener;

	// constructor
	SimpleAjaxCallback(ResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void callback(final String url, final Object result, final AjaxStatus status) {
		super.callback(url, result, status);
		listener.onFinish(url);
		if (status.getCode() == 200) {
			if (result != null) {
				listener.onSuccess(result, url);
			} else {
				listener.onError(ErrorType.DATA_NULL, null, url);
			}
		} else {
			listener.onError(ErrorType.NETWORK_ERROR, status.getMessage(), url);
		}
	}
}
