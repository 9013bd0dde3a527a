/*
 * Starts downloads on two paths. The AdInfo constructor checks connectivity and queues the ad's
 * URL with the system DownloadManager, asking for confirmation in a CommonDialog when not on Wi-Fi
 * and recording the ad in LockService's shared lists. The string constructor instead runs a
 * FileDownloadTask into a local file, reporting progress and result through listener objects that
 * receive this instance, and sets AppConfig.offline while it starts. Those listeners get this
 * instance, so its package-visible fields are reachable from them.
 */
package com.melvito.framework.widget;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.calmeren.R;
import com.melvito.app.component.LockService;
import com.melvito.app.data.AdInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.Events;
import com.melvito.framework.util.FileDownloadTask;
import com.melvito.framework.util.Logger;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

import java.io.File;

public class Downloader{
	

	String url;
	Context context;
	private DownloadManager downloadManager;
	ProgressDialog progressDialog = null;
	FileDownloadTask task = null;
	boolean active = true;
	Events.EmptyListener listener;
	/**
	 * Created with the instance; downloadFile posts message 3 to it when setup fails.
	 */
	Handler handler=new DownloadHandler(this);
		

	public Downloader(Context context,AdInfo adInfo,TextView target){
		this.context = context;
		checkNetworkAndDownload(context,adInfo,target);
	}

	/**
	 * file serves as the task's title and the source of the local name's suffix, target as the
	 * URL; the local path is generated.
	 */
	public Downloader(Context context,String file,String target){
		this.context = context;		
		downloadFile(context,file,target, "");
	}

	public void enqueueDownload(Context context,String title, String url) { 
		try{
			downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);		
			// Everything from the last dot on; a URL without a dot makes substring throw, which
			// the catch below only prints.
			String extension = url.substring(url.lastIndexOf("."));	
			Uri uri = Uri.parse(url);	
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// Mobile data and Wi-Fi are both allowed, roaming is not.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false); 		
			MimeTypeMap mimeTypeMap=MimeTypeMap.getSingleton();
			// The MIME type is guessed from the URL's file extension.
			request.setMimeType(mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
								
			File downloadDir=new File(AppConfig.downloadDir);
			if(!downloadDir.exists())
			{
				downloadDir.mkdir();
			}
			// For example, title "Game" with ".apk" gives "__Game__.apk" in the download temp directory.
			request.setDestinationUri(Uri.fromFile(new File(AppConfig.downloadTempDir, "__" + title + "__" + extension)));
			request.setTitle(title);
			downloadManager.enqueue(request);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
	
	public void checkNetworkAndDownload(final Context context,final AdInfo adInfo, final TextView target)
	{		
		// Wi-Fi starts the download at once, any other connection needs confirmation, and no
		// connection only shows a toast.
		if(NetworkUtils.isWifiConnected(context))
		{
			startDownload(context,adInfo, target);
		}
		else if(NetworkUtils.hasAnyConnection(context))
		{
			// not on wifi: ask before downloading over a mobile connection
			final CommonDialog dialog = new CommonDialog(context, true);
			dialog.setTitleRes(R.string.Tips);			
			dialog.setMessageRes(R.string.no_wifi).setConfirmButton(
					context.getString(R.string.Confirm), new DownloadConfirmListener(this, context, adInfo, target))
					.setCancelButton(context.getString(R.string.cancel), new DownloadCancelListener(this)).show();	 
		}
		else
		{
			ToastUtils.showShort(R.string.comm_error_network);
		}
	}
	
	
	final void startDownload(Context context, final AdInfo adInfo,final TextView target)
	{						
	    // skip ads that are already being downloaded
	    for(AdInfo info:LockService.adInfos)
	    {
	    	// Matches by id, so an ad requested twice is queued once; a new ad goes into both the
	    	// pending list and the known list.
	    	if(info.getId().equals(adInfo.getId())){
			    return;
			    }
	    }
	    LockService.pendingAds.add(adInfo);
		    	
	    LockService.adInfos.add(adInfo);
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if(target != null)
		{
			// The label uses the context saved by the constructor, while the parameter context
			// supplies the system service.
			target.setText(this.context.getString(R.string.comm_btn_downloading));
		}
		enqueueDownload(context, adInfo.getTitle(), adInfo.getUrl());
		ToastUtils.showShort(R.string.comm_downloading);		
	}
	
	
	private void downloadFile(final Context context,String title,String url, String localFile)
	{
		this.url = url;
		Logger.log("Download","Download,BeginDownload");		
		AppConfig.offline=true;
		try
		{			
			if(localFile.equals("")) {
				// The suffix runs from the title's last dot: "report.pdf" gives downloadDir plus
				// six random digits plus ".pdf"; a title without a dot throws here and lands in
				// the catch block.
				String suffix=title.substring(title.lastIndexOf("."));
				localFile=AppConfig.downloadDir+StringUtils.randomDigits(6)+suffix;
			}
			Logger.log("Download","Download,localfile"+localFile);
			// The progress dialog is built only for a non-empty URL; its cancel button goes to
			// ProgressCancelListener.
			if(!url.equals("")){
				this.progressDialog = new ProgressDialog(context);
				this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.progressDialog.setTitle(context.getString(R.string.download_tips));
				this.progressDialog.setIndeterminate(true);
				this.progressDialog.setCancelable(true);
				 this.progressDialog.setButton(context.getString(R.string.Cancel), new ProgressCancelListener(this));
			}
			
		task = new FileDownloadTask(title, localFile);
		task.execute("0");
		task.setProgressListener(new DownloadProgressListener(this, new Events()));
		task.setResultListener(new DownloadResultListener(this, new Events(), localFile));
		
		}
		catch(Exception ex)
		{
			Logger.log("Download","Download,Exception");
			
			// On a setup failure, message 3 goes to the handler and the offline flag set above is
			// cleared again.
			handler.sendEmptyMessage(3);
						
			AppConfig.offline=false;				
		}

	}
	

	
	public void setCallback(final Events.EmptyListener listener) {
		this.listener = listener;	
	}
	
}
