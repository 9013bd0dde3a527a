/*
 * Shows two buttons. The first opens a share sheet that invites others with the user's invite
 * code. The second launches the chat app's main screen, but only if that app's package is
 * installed. The share path is a public static method, so it can run from any Activity. It first
 * copies a bundled icon onto external storage, because the share sheet receives its image as a
 * file path. The invite code is read from the shared AppState session each time the first button
 * is clicked.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.framework.util.AssetCopier;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.util.LauncherAppManager;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

import java.io.File;
import java.util.List;

public class FollowWechat extends BaseTitleBar implements View.OnClickListener {

	private TextView firstButton;
	private TextView secondButton;
	private AppState sessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_wechat);
		setTitle(R.string.title_follow_wechat);
		// The session object is kept, but getAppData is called again on every click rather than
		// being cached here.
		sessionManager = AppState.getInstance(this);
		bindViews();
	}

	private void bindViews() {
		firstButton = (TextView) findViewById(R.id.btn_fir);
		secondButton = (TextView) findViewById(R.id.btn_second);
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_fir:
			shareInvite(FollowWechat.this, sessionManager.getAppData().inviteCode);
			break;
		case R.id.btn_second:
			// Starting an explicit component that is not installed would throw
			// ActivityNotFoundException, so a toast is shown and nothing is launched.
			boolean isInstalledWechat = isAppInstalled(FollowWechat.this, "com.tencent.mm");
			if (!isInstalledWechat) {
				ToastUtils.showShort(R.string.wechat_tip);
				return;
			}
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK starts the other app in its own task rather than on top of this app's back
			// stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
			break;
		}
	}
	
	public static void shareInvite(Activity activity, String inviteId) {
        ShareSDK.initSDK(activity);
        
		// The directory is created only when it is missing. The asset is then copied into it so
		// that setImagePath below points at a real file. The image path is built as path plus
		// "appicon.png", so both strings must stay in step.
		String path = FileUtils.getSdCardPath() + "/.CalmeRen/Appfile/";
		File file = new File(path);
		if (!file.exists() && !file.isDirectory()) {
			file.mkdirs();
		}
		AssetCopier.copyAssets(activity, "appicon.png", path);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        
        oks.setTitle(activity.getString(R.string.follow));
        // The same base link plus id serves as both the title link and the site link, while setUrl
        // uses a separate share page. inviteId is appended as is, so the code "A1" ends each link
        // with id=A1.
        String url = "http://app-service.example/invite.aspx?id=";
        oks.setTitleUrl(url + inviteId);

        String text = StringUtils.formatWithArgs(activity, R.string.text);
        oks.setText(text);
        oks.setImagePath(path + "appicon.png");
        oks.setUrl("http://app-service.example/WeChatShare.aspx?id=" + inviteId);
        oks.setComment(text);
        oks.setSite(activity.getString(R.string.app_name));
         oks.setSiteUrl(url + inviteId);
         oks.setShareContentCustomizeCallback(new ShareContentCallback(text, activity));
         // A platform is fixed to WechatMoments only when that package is installed; otherwise no
         // platform is set before show.
         if(LauncherAppManager.isPackageInstalled(activity, "com.tencent.mm")){
 			oks.setPlatform("WechatMoments");
 			}
         oks.show(activity);
      }
	
	/**
	 * Fetches every installed package and compares names until the first match. A null packagename
	 * never matches, so the result is false.
	 */
	private boolean isAppInstalled(Context context, String packagename) {
		boolean installed = false;
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (packagename != null && packagename.equals(pinfo.get(i).packageName)) {
				installed = true;
				break;
			}
		}
		return installed;
	}
}
