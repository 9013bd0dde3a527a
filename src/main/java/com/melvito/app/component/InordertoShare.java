/*
 * Shows a share screen for an order and requests a share reward once a share succeeds. onCreate
 * sets the title, binds the views and fills them from the launching Intent and the stored user
 * data. The button opens a ShareSDK one-key share panel whose links carry the order id. Between
 * onResume and onDestroy, a "msg_success_share" broadcast triggers requestEarn. requestEarn posts
 * the user's share amount with a signed fingerprint and hands the reply to ShareRequestCallback.
 * buildEarnParams reuses the user field loaded in onCreate.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.AssetCopier;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InordertoShare extends BaseTitleBar {

	private ImageView shareImage;
	private TextView shareText;
	private TextView shareTipContext;
	private Button   shareGoButton ;
	
	private AQuery imageLoader;
	String  orderId,productName;
	private UserInfo user;
	
	private IntentFilter receiverFilter = new IntentFilter();
	/**
	 * Each matching broadcast sends one earn request; the Intent it carries is not read.
	 */
	private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) { 
			requestEarn();
		}
	};
	public void registerShareReceiver(){
		 // a resume registers again: the earlier registration goes first, so one share earns once
		 unregisterShareReceiver();
		 receiverFilter.addAction("msg_success_share");
		 registerReceiver(shareReceiver, receiverFilter);
	}

	 /**
	  * Android throws when no registration is active; the empty catch makes the first call from
	  * registerShareReceiver and the call from onDestroy harmless.
	  */
	 public void unregisterShareReceiver(){
		 try {
			unregisterReceiver(shareReceiver);
		} catch (Exception e) {
		}
	}
	 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setTitle(R.string.inorder_share_title);
		setContentView(R.layout.order_share);
		imageLoader = new AQuery(this);
		bindViews();
		// Runs after bindViews because it writes into the bound views; it runs once per creation,
		// not on each resume.
		loadIntentData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerShareReceiver();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterShareReceiver();
	}
	
	private void bindViews() {
		shareImage = (ImageView) findViewById(R.id.order_share_image);
		shareText = (TextView) findViewById(R.id.order_share_text);
		shareTipContext = (TextView) findViewById(R.id.share_tip_context);
		shareGoButton = (Button) findViewById(R.id.order_share_go);
	}
	
	private String iconUrl;
	private void loadIntentData() {
			iconUrl = getIntent().getStringExtra("Icon");
			// The order id becomes the ID in every share link, and the product name is sent as
			// AdName when the reward is claimed.
			orderId = getIntent().getStringExtra("Id");
 		  productName = getIntent().getStringExtra("Name");
		 
		  user = AppState.getInstance(this).getAppData();
		  
		  shareText.setText(productName);
		  
		  // The tip shows the stored user's shareMoney formatted to two decimals; buildEarnParams
		  // claims that same value.
		  shareTipContext.setText(String.format(context.getString(R.string.order_share_detail),SystemUtils.formatTwoDecimals(user.shareMoney)));
		  imageLoader.id(shareImage).image(iconUrl, false, false,140,R.drawable.bg_comm_default_icon);
		  shareGoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(InordertoShare.this,productName, orderId);
			}
		});
	}
	
	/**
	 * The icon asset is copied to external storage so the panel can be given a file path; the
	 * strings and links are the order-share ones.
	 */
	public static void showShare(Activity activity ,String name, String id) {
		
		ShareSDK.initSDK(activity);
		
		String storagePath = FileUtils.getSdCardPath()+"/.CalmeRen/Appfile/";
		
		 File dir = new File (storagePath);
		   if (!dir.exists() && !dir.isDirectory()) {
			   dir.mkdirs();
		   }
		   
		   AssetCopier.copyAssets(activity, "appicon.png", storagePath) ;
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		oks.setTitle(activity.getString(R.string.share_follow));
		
		oks.setTitleUrl("http://www.share-server.example/ShareOrder.aspx?ID="+id);
		
		String text=StringUtils.formatString(activity, R.string.share_text, name);
		// The posted text is the message followed by the order link, while the comment gets the
		// message alone.
		oks.setText(text+"http://www.share-server.example/ShareOrder.aspx?ID="+id);
		oks.setImagePath(storagePath+"appicon.png");
		
		oks.setUrl("http://www.share-server.example/ShareOrder.aspx?ID="+id);
		oks.setComment(text);
		oks.setSite(activity.getString(R.string.app_name));
		oks.setSiteUrl("http://www.share-server.example/ShareOrder.aspx?ID="+id);
		
		// Adjusts content for the chosen platform before sending: Bluetooth and one other named
		// target get the plain message with no image path, and a third gets a placeholder image
		// URL.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				if ("Bluetooth".equals(platform.getName()))
	            {
	                paramsToShare.setText(text);
	                paramsToShare.setImagePath(null);
	               
	            }
				if ("Renren".equals(platform.getName())) {
					paramsToShare.setImageUrl("#");
				}
				if ("WechatMoments".equals(platform.getName()))
	            {
	                paramsToShare.setText(text);
	                paramsToShare.setImagePath(null);
	               
	               
	            }
				
			}
		});
		// 启动分享
		oks.show(activity);
	 }
	
	   final void requestEarn() {
	        // Posts the claim with retry; the reply is parsed as XmlDom and handled by a
	        // ShareRequestCallback created with this activity.
	        NetworkUtils.fetchWithRetry(this, "http://www.share-server.example/api/Earn.aspx", buildEarnParams(), XmlDom.class, true, false, new ShareRequestCallback(this));
	    }
		
		/**
	     * 奖励请求前组装的请求数据
	     * */
		private Map buildEarnParams() {
			Map params = new HashMap();
			// user must already be set by loadIntentData, and the amount claimed is its
			// shareMoney.
			params.put("EarnMoney", user.shareMoney);
			params.put("EarnFlag","Inordertoshare");
			// The flag string and AdId -10 are fixed and sent unchanged on every claim.
			params.put("AdId", -10);
			params.put("DeviceFlag", AppConfig.appId);
			params.put("UserName", user.userId);
			params.put("AdName", productName);
			// The fingerprint is the same salted signature of the user id that the ad request
			// uses.
			params.put("FingerPrint", UserInfo.signWithSalt(user.userId));

			return params;
		}

}
