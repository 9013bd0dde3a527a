/*
 * Handles the version-check reply by reading VersionCode and VersionMemo from the XML. It compares
 * the code, as text, with the installed versionCode and shows the update dialog whenever the two
 * differ. showFeedback decides whether the no-update and failure outcomes produce a toast.
 */
package com.melvito.app.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.ToastUtils;

class UpdateResponseHandler implements NetworkUtils.ResponseListener {
	
	private final Context context;
	private final boolean showFeedback;

	UpdateResponseHandler(Context context, boolean showFeedback){
		this.context = context;
		this.showFeedback = showFeedback;
	}

	@Override
	public void onStart(String url) {

	}

	@Override
	public void onFinish( String url) {

	}

	@Override
	public void onSuccess(Object response, String url) {
		// The cast happens outside checkVersion's try block, so a response that is not an XmlDom
		// throws from here.
		handleResponse((XmlDom) response, url);
	}

	public void handleResponse(XmlDom response, String url) {
		checkVersion(response);
	}
	
	private void checkVersion(XmlDom dom){
		try{
			dom.text("Version");
			String code = dom.text("VersionCode");
			String vmemo = dom.text("VersionMemo");
			PackageInfo pi = UpdateChecker.getPackageInfo(context,context.getPackageName());
			String localCode = pi == null ? "" : pi.versionCode + "";
			// If either code is empty, nothing happens, not even a feedback toast.
			if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(localCode)) {
				// This is string inequality, not a numeric comparison: a server code of 12 against
				// a local 13 still shows the dialog.
				if (!code.equals(localCode + ""))
					UpdateChecker.showUpdateDialog(context, vmemo);
				else if(showFeedback){
					ToastUtils.showShort(R.string.get_version_noupdate);
				}
			}
		}catch(Exception e){
			// Any exception while reading, such as one from a null dom, ends in the failure toast
			// when feedback is on.
			if (showFeedback) {
				ToastUtils.showShort(R.string.get_version_fail);
			}
		}
	}

	@Override
	public void onError(NetworkUtils.ErrorType type, String message, String url) {
		if (showFeedback) {
			ToastUtils.showShort(R.string.get_version_fail);
		}
	}

}
