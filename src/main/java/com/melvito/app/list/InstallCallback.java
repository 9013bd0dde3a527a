/*
 * Receives the response of a download request started by DownloadClickListener. Start, finish and
 * error events are ignored. On success the data is treated as an XmlDom, and onLoadComplete hands
 * the ad and the row's download button to the adapter's showTipDialog.
 */
package com.melvito.app.list;

import com.androidquery.util.XmlDom;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.NetworkUtils;

class InstallCallback implements NetworkUtils.ResponseListener
{

    @Override
    public void onStart(String url)
    {
    }

    @Override
    public void onFinish(String url)
    {
    }

    @Override
    public void onError(NetworkUtils.ErrorType error, String url, String message)
    {
    }

    @Override
    public void onSuccess(Object data, String url)
    {
        // data must be an XmlDom, or this cast throws ClassCastException.
        onLoadComplete((XmlDom)data, url);
    }

    public void onLoadComplete(XmlDom xml, String url)
    {
    	parent.adapter.showTipDialog(parent.adapter.context, ad, holder.downloadButton);
    }

    final DownloadClickListener parent;
    private final AdInfo ad;
    private final com.melvito.app.list.AdListAdapter.AdViewHolder holder;

    InstallCallback(DownloadClickListener downloadclicklistener, AdInfo adinfo, com.melvito.app.list.AdListAdapter.AdViewHolder adviewholder)
    {
        parent = downloadclicklistener;
        ad = adinfo;
        holder = adviewholder;
    }
}
