/*
 * Hosts an earn-points web wall in a full-screen WebView. onCreate runs a one-time first-launch
 * hook and registers a package-added receiver. It sets the static callback fields to this activity
 * and then loads either the remote wall URL or a bundled asset page when offline. Page scripts
 * reach a JSinterface object under the name dyk. The WEBButtonStatc callbacks let download and
 * reward events push state back into the page by loading javascript: URLs, or show alert dialogs.
 * Back presses walk the web history first.
 */
package com.jalsanex.sdk.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jalsanex.sdk.BaseActivity;
import com.jalsanex.sdk.business.WEBButtonStatc;
import com.jalsanex.sdk.util.AppCache;
import com.jalsanex.sdk.util.AppInitializer;
import com.jalsanex.sdk.util.ContextHolder;
import com.jalsanex.sdk.util.DebugLog;
import com.jalsanex.sdk.util.DownloadUtil;
import com.jalsanex.sdk.util.InstallOverReceiver;
import com.jalsanex.sdk.util.MainThreadPoster;
import com.jalsanex.sdk.util.NetworkChecker;
import com.jalsanex.sdk.util.ParameterUtil;
import com.jalsanex.sdk.util.ServerConfig;

public class ScoreWallActivity extends BaseActivity implements WEBButtonStatc{
	private String logTag="ACT1";
	WebView webView;
	private LinearLayout rootLayout;
	ProgressDialog progressDialog;
	private WebViewClient webViewClient = new PageClient(this);
	private WebChromeClient chromeClient = new ChromeClient(this);
	private InstallOverReceiver installReceiver;
	ParameterUtil urlBuilder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			SharedPreferences sharedPreferences = this.getSharedPreferences("info", Context.MODE_PRIVATE); 
		        // A first launch is detected by the "flag" preference still being "0". It is set
		        // to "1" after onFirstRun, so later launches skip the hook.
		        if ("0".equals(sharedPreferences.getString("flag", "0"))) {
		        	AppInitializer.getInstance().onFirstRun();
			SharedPreferences.Editor editor = sharedPreferences.edit();
		        	editor.putString("flag", "1");
		        	editor.commit();
		        }
			registerInstallReceiver();
			rootLayout = new LinearLayout(this);
			webView = new WebView(this);
			rootLayout.setGravity(Gravity.CENTER);
			// These static fields send download, JS-bridge and image-submit callbacks back to this
			// activity.
			DownloadUtil.webButtonCallback=this;
			JSinterface.webButtonStatc=this;
			ImgSubmit.buttonStatistics=this;
			ContextHolder.context=this;
			progressDialog = new ProgressDialog(ScoreWallActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			rootLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			// requestWindowFeature must come before setContentView, or Android throws, and that
			// throw would end the try block here.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(rootLayout);
			configureWebView();
			urlBuilder = new ParameterUtil(this);
			// With no network the bundled asset page is loaded instead of the wall URL, which is
			// built from base URL, path and query parameters.
			if(NetworkChecker.getInstance().isNetworkAvailable(this)){
				webView.loadUrl(ServerConfig.getBaseUrl() + ServerConfig.getScoreWallPath() + urlBuilder.buildParams());
				DebugLog.log(logTag, ServerConfig.getBaseUrl() + ServerConfig.getScoreWallPath() + urlBuilder.buildParams());
			}else{
				webView.loadUrl("file:///android_asset/index.html");
			}
		}catch(Exception e){
		}
		progressDialog.setOnKeyListener(keyListener);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在玩命加载中...");
	}
	DialogInterface.OnKeyListener keyListener=new DialogInterface.OnKeyListener() {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // While the progress dialog has focus, the search key is consumed and makes the page run
        // OnTimeUp; other keys pass through.
        if(keyCode == KeyEvent.KEYCODE_SEARCH){
           webView.loadUrl("javascript:OnTimeUp()");
           Log.e("OnKeyListener", "执行了onkey哦");
            return true;
        }else{
            return false;
        }
    }
	};
	private void configureWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);// 不使用内置缩放控件
		webSettings.setJavaScriptEnabled(true);   // 设置支持JS脚本
		webSettings.setDomStorageEnabled(true); // 设置可以使用本地储存

		webView.requestFocusFromTouch();
		// Cache and history are cleared on each setup, so pages are fetched fresh and goBack
		// starts from an empty history.
		webView.clearCache(true);
		webView.clearHistory();

		webSettings.setSupportMultipleWindows(false);// 不支持多视窗

		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 右侧滚动条
		webView.setVerticalScrollBarEnabled(false);//滚动条隐藏
		// 禁止图片自动加载
		webSettings.setBlockNetworkImage(true);
		// 不需要初始焦点
		webSettings.setNeedInitialFocus(false);

		// 注册JS接口
		webView.addJavascriptInterface(new JSinterface(this), "dyk");
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}
	
	private void registerInstallReceiver(){
		installReceiver = new InstallOverReceiver();
		IntentFilter filter = new IntentFilter();
		// Package-added intents carry package: data, so the filter needs that scheme to match
		// them.
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(installReceiver, filter);
		DebugLog.log("DeviceUtil", "广播注册成功");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before destroy() is called.
		rootLayout.removeAllViews();
		webView.destroy();
		unregisterReceiver(installReceiver);
		progressDialog.dismiss();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack() && 
				!webView.getUrl().contains("index")){
			webView.goBack();
		}else if(keyCode == KeyEvent.KEYCODE_BACK && AppCache.finishOnBack){
		    finish();
		}
		// Every back press counts as handled, so the default back action never runs; other keys go
		// to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// The dialog is dismissed before pausing so it does not stay up over a hidden activity.
		progressDialog.dismiss();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void deeptast(String sk) {
		// The value goes inside single quotes, so sk "abc" gives javascript:setState('abc').
		webView.loadUrl("javascript:setState('"+sk+"')");
		
	}

	@Override
	public void getScoreDialog(String score) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ScoreWallActivity.this);
		alert.setTitle("恭喜恭喜");
		alert.setMessage("恭喜您成功获取"+score+"个金币");
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.create().show();
		
	}

	@Override
	public void getSelfDialog(String title, String info) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ScoreWallActivity.this);
		alert.setTitle(title);
		alert.setMessage(info);
		alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
			}
		});
		alert.create().show();
	}

	@Override
	public void onDownStart(final String msg) {
		// The script call is posted through MainThreadPoster's handler. msg is inserted unquoted,
		// so "5" gives setbuttonstate(5,0).
		MainThreadPoster.getHandler(this).post(
				new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:setbuttonstate("+msg+",0)");
		            }
				});
	}

	@Override
	public void onDownOVER(String msg) {
		// Same call with state 1, but it is made directly on the calling thread.
		webView.loadUrl("javascript:setbuttonstate("+msg+",1)");
	}

	@Override
	public void openImag() {
	}

	@Override
	public void restart() {
		// urlBuilder is built here when setup in onCreate stopped before creating it. The reload
		// runs on the UI thread.
		if(urlBuilder==null) urlBuilder = new ParameterUtil(this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(ServerConfig.getBaseUrl() + ServerConfig.getScoreWallPath() + urlBuilder.buildParams());
			}
		});
	}
}
