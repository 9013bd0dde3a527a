/*
 * Reports an AQuery response to a ResponseListener and, for a failed non-cached request with
 * retries enabled, sends the same request once more. Status 200 gives onSuccess, or DATA_NULL when
 * the result is null. Any other status starts the retry, whose outcome FallbackAjaxCallback
 * reports, or gives NETWORK_ERROR. onFinish is called for this first response before any outcome,
 * and FallbackAjaxCallback calls it again for the retry.
 */
package com.melvito.framework.util;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.melvito.framework.util.NetworkUtils.ErrorType;
import com.melvito.framework.util.NetworkUtils.ResponseListener;

import java.util.Map;

@SuppressWarnings({ "rawtypes", "unchecked" })
class RetryingAjaxCallback extends AjaxCallback {
	private final ResponseListener listener;
	private final boolean noCache;
	// Has an effect only together with noCache.
	private final boolean retryOnFailure;
	private final AQuery query;
	
	private final Class responseClass;
	private final Map params;

	// constructor
	RetryingAjaxCallback(ResponseListener listener, boolean noCache, boolean retryAlways, AQuery query, Class responseClass, Map params) {
		this.listener = listener;
		this.noCache = noCache;
		this.retryOnFailure = retryAlways;
		this.query = query;
		this.responseClass = responseClass;
		this.params = params;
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
		} else if (noCache && retryOnFailure) {
			AjaxCallback fallbackCallback = new FallbackAjaxCallback(this, listener);
			fallbackCallback.expire(0);
			// params holds the first request's parameters, so the retry sends the same ones.
			query.ajax(url, params, responseClass, fallbackCallback);
		} else {
			listener.onError(ErrorType.NETWORK_ERROR, status.getMessage(), url);
		}
	}
}
