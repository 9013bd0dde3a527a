/*
 * Reports connectivity and starts AQuery requests whose outcome reaches a ResponseListener.
 * getNetworkType names the active network, and updateNetworkState turns that name into
 * AppConfig.selectedIndex. Both fetch methods build a fresh AQuery on the application context,
 * hand it the request with a callback that reports back, and then call onStart.
 */
package com.melvito.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import java.util.Map;

public class NetworkUtils {
	/**
	 * The shown callbacks call onFinish before onSuccess or onError, while onStart comes from the
	 * fetch method after the request is handed to AQuery.
	 */
	public interface ResponseListener {
	    void onError(ErrorType errorType, String status, String url);
	    void onSuccess(Object result, String url);
	    void onStart(String url);
	    void onFinish(String url);
	}

	public enum ErrorType {
	    NETWORK_ERROR, DATA_NULL, NO_NETWORK
	}

	public static boolean isWifiConnected(Context context) {
	    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wifiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    return wifiInfo.isConnected();
	}

	/**
	 * Returns true as soon as any network reports connected; an exception while listing networks
	 * gives false.
	 */
	public static boolean hasAnyConnection(Context context) {
	    ConnectivityManager connectivity = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean hasAnyConn = false;
	    try {
	        NetworkInfo[] infos = connectivity.getAllNetworkInfo();
	        for (NetworkInfo info : infos)
	            if (info.isConnected()) {
	                hasAnyConn = true;
	                break;
	            }
	    } catch (Exception ex) {

	    }
	    return hasAnyConn;
	}

	/**
	 * A null context, a missing service, no active network or a type other than Wi-Fi or mobile
	 * all give "UNKNOWN".
	 */
	public static String getNetworkType(Context context) {
		if (context != null) {
			ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectManager != null) {
	            NetworkInfo info = connectManager.getActiveNetworkInfo();
	        	if (info != null) {
	        		switch (info.getType()) {
					case ConnectivityManager.TYPE_WIFI:
						return "WIFI";
					case ConnectivityManager.TYPE_MOBILE:
						return getNetworkTypeName(info.getSubtype());
					}
	        	}
	        }
		}
		return getNetworkTypeName(TelephonyManager.NETWORK_TYPE_UNKNOWN);
	}

	/**
	 * Maps TelephonyManager subtype constants to display names; unlisted values give "UNKNOWN".
	 */
	public static String getNetworkTypeName(int type) {
	    switch (type) {
	    case TelephonyManager.NETWORK_TYPE_CDMA:
	        return "CDMA";
	    case TelephonyManager.NETWORK_TYPE_EDGE:
	        return "EDGE";
	    case TelephonyManager.NETWORK_TYPE_EVDO_0:
	        return "CDMA - EvDo rev. 0";
	    case TelephonyManager.NETWORK_TYPE_EVDO_A:
	        return "CDMA - EvDo rev. A";
	    case TelephonyManager.NETWORK_TYPE_EVDO_B:
	        return "CDMA - EvDo rev. B";
	    case TelephonyManager.NETWORK_TYPE_1xRTT:
	        return "CDMA - 1xRTT";
	    case TelephonyManager.NETWORK_TYPE_GPRS:
	        return "GPRS";
	    case TelephonyManager.NETWORK_TYPE_HSDPA:
	        return "HSDPA";
	    case TelephonyManager.NETWORK_TYPE_HSPA:
	        return "HSPA";
	    case TelephonyManager.NETWORK_TYPE_HSUPA:
	        return "HSUPA";
	    case TelephonyManager.NETWORK_TYPE_UMTS:
	        return "UMTS";
	    case TelephonyManager.NETWORK_TYPE_HSPAP:
	        return "HSPA+";
	    case TelephonyManager.NETWORK_TYPE_IDEN:
	        return "iDEN";
	    case TelephonyManager.NETWORK_TYPE_LTE:
	        return "LTE";
	    case TelephonyManager.NETWORK_TYPE_EHRPD:
	        return "CDMA - eHRPD";
	    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	    default:
	        return "UNKNOWN";
	    }
	}

	/**
	 * Sets -1 for no known network, 1 for Wi-Fi and 0 for cellular. A mobile network of unknown
	 * subtype also gives "UNKNOWN" and so sets -1.
	 */
	public static void updateNetworkState(Context context) {
		String networkType = getNetworkType(context);
		if (networkType.equals("UNKNOWN")) {
			AppConfig.selectedIndex = -1;
			return;
		}
		if (networkType.equals("WIFI")) {
			AppConfig.selectedIndex = 1;
		} else {
			AppConfig.selectedIndex = 0;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static synchronized void fetchWithRetry(final Context context, final String url, Map params, Class<?> type, final boolean noCache, final boolean retryAlways, final ResponseListener listener) {
		final AQuery aquery = new AQuery(context.getApplicationContext());
		AjaxCallback callback = new RetryingAjaxCallback(listener, noCache, retryAlways, aquery, type, params);
		if (noCache) {
			callback.expire(-1);
		}
		aquery.ajax(url, params, type, callback);
		listener.onStart(url);
	}

	/**
	 * Passes expire straight to AQuery, and a failed request is not retried.
	 */
	public static synchronized void fetchWithExpire(final Context context, final String url, Map params, Class<?> type, final long expire, final ResponseListener listener) {
		final AQuery aquery = new AQuery(context.getApplicationContext());
		AjaxCallback callback = new SimpleAjaxCallback(listener);
		callback.expire(expire);
		aquery.ajax(url, params, type, callback);
		listener.onStart(url);
	}
}
