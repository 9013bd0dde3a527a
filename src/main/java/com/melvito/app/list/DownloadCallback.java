/*
 * Receives the result of the request started by MoneyDownloadClickListener. On success, it has
 * MoneyAdapter begin the download for the captured ad, using that row's download button. Start,
 * finish and error events do nothing, so a failed request leaves the button as it was.
 */
package com.melvito.app.list;

import com.androidquery.util.XmlDom;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.NetworkUtils;

class DownloadCallback implements NetworkUtils.ResponseListener {
        final MoneyDownloadClickListener listener;
        private final AdInfo info;
        private final int i;
        private final MoneyAdapter.ViewHolder holder;

        DownloadCallback(MoneyDownloadClickListener listener, AdInfo info, int i, MoneyAdapter.ViewHolder holder) {

            this.listener = listener;
            this.info = info;
            this.i = i;
            this.holder = holder;
        }

        @Override
        public void onStart(String from) {

        }

        @Override
        public void onFinish(String from) {

        }

        @Override
        public void onSuccess(Object result, String from) {
            // The result is cast to XmlDom, so any other result type throws ClassCastException.
            onDownloadResult((XmlDom) result, from);
        }

        /**
         * Neither dom nor from is read; only the ad, index and holder captured at construction
         * reach startDownload.
         */
        public void onDownloadResult(XmlDom dom, String from) {
            listener.adapter.startDownload(listener.adapter.context, info, i, holder.downloadButton);
        }

        @Override
        public void onError(NetworkUtils.ErrorType error, String msg, String from) {

        }
    }
