/*
 * Adapts NetworkUtils.ResponseListener events to the fragment's ProductCallback. Start and finish
 * are forwarded to that callback, and finish also ends the list's pull-to-refresh. A success
 * payload is cast to XmlDom and passed to the fragment together with the request key fixed at
 * construction. Each network error type is mapped to the matching ProductError.
 */
package com.melvito.app.fragment;

import com.androidquery.util.XmlDom;
import com.melvito.framework.util.NetworkUtils;

/**
 * 结果处理类
 *
 */
class ActualProductResultHandler implements NetworkUtils.ResponseListener {
    //Fragment实例
	final ActualProductFragment fragment;
    
    //回掉监听
	private final ActualProductFragment.ProductCallback listener;
    
    //请求Key值
	private final String requestKey;

    /**
     * 构造方法
     *
     */
    ActualProductResultHandler(ActualProductFragment actualproductfragment, ActualProductFragment.ProductCallback productcallback, String key) {
        super();
        fragment = actualproductfragment;
        listener = productcallback;
        requestKey = key;
    }

    /**
     * 请求成功
     *
     */
	@Override
	public void onSuccess(Object data, String url) {
		// A payload that is not an XmlDom throws ClassCastException here.
		this.handleResponse((XmlDom)data, url);
	}
	
	/**
	 * 请求完成
	 *
	 */
	@Override
	public void onFinish(String url) {
		listener.onFinish(url);
		// The callback hears about the finish before the list's refresh indicator is cleared.
		this.fragment.listView.onRefreshComplete();
	}

	@Override
	public void onStart(String url) {
		listener.onStart(url);
	}

	@Override
	public void onError(NetworkUtils.ErrorType error, String message, String url) {
		// Only these three ErrorType values are mapped; any other value reaches no listener
		// method.
		switch (error) {
		case NETWORK_ERROR:
			listener.onError(ActualProductFragment.ProductError.NETWORK_ERROR);
			break;
		case DATA_NULL:
			listener.onError(ActualProductFragment.ProductError.DATA_NULL);
			break;
		case NO_NETWORK:
			listener.onError(ActualProductFragment.ProductError.NO_NETWORK);
			break;
		}
	}
	
    //将响应数据交给Fragment处理
    public void handleResponse(XmlDom xml, String url) {
        // requestKey is passed unchanged with every response this handler delivers.
        this.fragment.onProductsResponse(requestKey, xml, url);
    }
}
