/*
 * Shows a share screen after an exchange or withdrawal, filling its views from the launching
 * Intent and the stored user data. Its button opens a ShareSDK one-key share panel whose title,
 * text and links all carry the product id. onCreate inflates and binds the views once. Each
 * onResume rereads the Intent and registers a receiver for the "msg_success_share" broadcast,
 * which closes the screen when it arrives. The public static fields keep the values of the latest
 * load, and showShare is static, so it needs only an Activity.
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
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.AssetCopier;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.StringUtils;

import java.io.File;

public class ExchangeShare extends BaseTitleBar {

	private ImageView shareImage;
	private TextView shareText;
	private TextView shareName;
	private TextView shareTips;
	private TextView shareTipContext;
	private Button   shareGoButton ;
	
	private AQuery imageLoader;
	private UserInfo user;
	
	/**
	 * Static, so every instance shares these fields; loadIntentData overwrites all of them except
	 * shareCode on each resume, and shareCode is not assigned in this class.
	 */
	public static String sortCode, detailCode, productName, productId, price, shareCode;
	
	private IntentFilter receiverFilter = new IntentFilter();
	/**
	 * Any broadcast matching the filter ends the screen; the Intent it carries is not read.
	 */
	private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) { 
			ExchangeShare.this.finish();
		}
	};
	/**
	 * Called from onResume; the receiver then stays registered until onDestroy unregisters it.
	 */
	public void registerShareReceiver(){
		 receiverFilter.addAction("msg_success_share");
		 registerReceiver(shareReceiver, receiverFilter);
	}

	 /**
	  * Android throws IllegalArgumentException when the receiver is not registered; the empty
	  * catch lets onDestroy call this without checking first.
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
		setContentView(R.layout.order_share);
		imageLoader = new AQuery(this);
		bindViews();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Intent data is loaded before the receiver is registered, so the views are refilled each
		// time the screen comes back to the front.
		loadIntentData();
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
		shareGoButton = (Button) findViewById(R.id.order_share_go);
		shareName = (TextView) findViewById(R.id.order_share_name);
		shareTips = (TextView) findViewById(R.id.share_tips);
		shareTipContext = (TextView) findViewById(R.id.share_tip_context);
		// The tip title is fixed here; the tip body is set later in loadIntentData from the user's
		// share amount.
		shareTips.setText(getString(R.string.withdraw_cash_share_tip));
			
	}
	
	private String iconUrl ;
	private void loadIntentData() {
		 iconUrl = getIntent().getStringExtra("Icon");
		 productName = getIntent().getStringExtra("Name");
		 productId = getIntent().getStringExtra("virtual_product_id");
		 sortCode = getIntent().getStringExtra("sort_code");
		 price = getIntent().getStringExtra("price");
		 detailCode = getIntent().getStringExtra("detail_code");
		 
		 
		 // The "sort_code" extra must be present, since equals is called on it; only the exact
		 // value "Withdraw" selects the money strings for button, title and text, and any other
		 // value selects the general ones.
		 if(sortCode.equals("Withdraw")){
			 shareGoButton.setText(getString(R.string.withdraw_cash_share_money));
			 setTitle(R.string.withdraw_cash_share_money);
		     shareText.setText(getString(R.string.withdraw_cash_success_money));
		 }else{
			 shareGoButton.setText(getString(R.string.withdraw_cash_share));
			 setTitle(R.string.withdraw_cash_share);
		     shareText.setText(getString(R.string.withdraw_cash_success));
		 }
		
		  user = AppState.getInstance(this).getAppData();
		  
		  // context is inherited from the base class; the user's shareMoney is formatted to two
		  // decimals and inserted into the order_share_detail template.
		  shareTipContext.setText(String.format(context.getString(R.string.order_share_detail),SystemUtils.formatTwoDecimals(user.shareMoney)));
		  
		 shareName.setText(productName);
		 
		 // AQuery loads the icon with neither memory nor file cache, scaled to a target width of
		 // 140, and shows the default icon as fallback.
		 imageLoader.id(shareImage).image(iconUrl, false, false,140,R.drawable.bg_comm_default_icon);
		 shareGoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the static productName and productId, so the click shares whatever the
				// latest load stored.
				showShare(ExchangeShare.this,productName, productId);
			}
		});
	}
	
	
	/**
	 * The app icon asset is copied to external storage first, because the panel is given a file
	 * path for the image rather than a resource.
	 */
	public static void showShare(Activity activity ,String name, String id) {
		
		ShareSDK.initSDK(activity);
		
		String storagePath = FileUtils.getSdCardPath()+"/.CalmeRen/Appfile/";
		
		 File dir = new File (storagePath);
		   // The folder is created only if nothing exists at that path; the result of mkdirs is
		   // not checked.
		   if (!dir.exists() && !dir.isDirectory()) {
			   dir.mkdirs();
		   }
		   
		   AssetCopier.copyAssets(activity, "appicon.png", storagePath) ;
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		oks.setTitle(activity.getString(R.string.exchange_share_follow));
		
		oks.setTitleUrl("http://www.share-server.example/ShareToGetMoney.aspx?ID="+id);
		
		String text=StringUtils.formatString(activity, R.string.exchange_share_text, name);

		
		// The posted text is the formatted message with the link appended, while setComment gets
		// the message alone.
		oks.setText(text+"http://www.share-server.example/ShareToGetMoney.aspx?ID="+id);
		oks.setImagePath(storagePath+"appicon.png");
		
		oks.setUrl("http://www.share-server.example/ShareToGetMoney.aspx?ID="+id);
		oks.setComment(text);
		oks.setSite(activity.getString(R.string.app_name));
		oks.setSiteUrl("http://www.share-server.example/ShareToGetMoney.aspx?ID="+id);
		
		// Runs for the chosen platform just before sending. Bluetooth and one other named target
		// get the message without the link and with no image path, and a third target gets a
		// placeholder image URL.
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
	
}
