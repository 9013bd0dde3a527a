/*
 * Hosts a JavaScript-enabled WebView that keeps link navigation inside itself, reports each
 * finished page through an Events.Listener and saves the files a page starts to download. A
 * download is fetched with AQuery into AppConfig.downloadDir under a name guessed from the URL and
 * headers. On success the saved path goes to a FileSaveListener as an event.
 */
package com.melvito.framework.widget;

import android.app.Activity;
import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.Events;

import java.io.File;

/**
 * A WebView in a panel of its own, laid out with the given params. Links open inside it; the
 * callback hears each finished page (the payload is its URL); a download is saved to the download
 * folder and then offered to be opened (FileSaveListener).
 */
public class WebPanel extends AbsoluteLayout {

	public WebView webView;
	Context context;
	/**
	 * One Events instance makes every event this panel sends, both finished-page and saved-file
	 * events.
	 */
	private Events events = new Events();
	private Events.Listener callback;

	public WebPanel(Activity activity, AbsoluteLayout.LayoutParams params, String url) {
		super(activity);
		context = activity;
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PanelClient());
		webView.setDownloadListener(new SaveDownload());
		addView(webView, params);
		// A null or empty url leaves the view blank until something is loaded into it.
		if (url != null && url.length() > 0) {
			webView.loadUrl(url);
		}
	}

	public void setCallback(Events.Listener listener) {
		callback = listener;
	}

	class PanelClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// With no callback set, finished pages go unreported.
			if (callback != null) {
				callback.onEvent(events.new Event(WebPanel.this, url));
			}
		}
	}

	class SaveDownload implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// The file name is guessed from the URL, the Content-Disposition header and the MIME
			// type.
			File target = new File(AppConfig.downloadDir, URLUtil.guessFileName(url, contentDisposition, mimetype));
			new AQuery(context).download(url, target, new SavedCallback());
		}
	}

	class SavedCallback extends AjaxCallback<File> {

		@Override
		public void callback(String url, File file, AjaxStatus status) {
			// A null file means the download did not produce a file, and nothing is reported.
			if (file != null) {
				new FileSaveListener(WebPanel.this, events).onEvent(events.new Event(WebPanel.this, file
						.getAbsolutePath()));
			}
		}
	}
}
