/*
 * Shows the user's invite statistics and lets them share or copy their invite code. onCreate and
 * every onResume re-read the user data from AppState, wire the views (only the first time), and
 * request the earn list from the server. A pull-to-refresh sends the same request again. The XML
 * response fills in the invite count, money and earnings, and both success and error end the
 * refresh animation. Debounced clicks share the invite link, show a dialog with the code (also
 * copied to the clipboard), or open the invite detail screen.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AssetCopier;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.ToastUtils;
import com.melvito.framework.widget.CommonDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InviteActivity extends BaseTitleBar implements OnClickListener, OnRefreshListener {
		private TextView inviteCodeView;
	private UserInfo userInfo;
	private String inviteMoney,
				 inviteEarn,
				 inviteCount;
	private boolean pendingRefresh = true;
	private boolean refreshing = false;

	/**
	 * Static, so any Activity can share a code without opening this screen. It builds a one-key
	 * share whose title link, URL and site URL are all the invite page with the code appended as
	 * the id parameter.
	 */
	public static void shareInvite(Activity context,String inviteCode)
	{
		ShareSDK.initSDK(context);
		
		// The app icon is copied into this SD card folder so that setImagePath below names a real
		// file. The folder is created first because the copy writes into it.
		String iconPath = FileUtils.getSdCardPath() + "/.CalmeRen/Appfile/";
		File file = new File(iconPath);
		if (!file.exists() && !file.isDirectory())// 目录不存在，创建目录
			file.mkdirs();
		
		AssetCopier.copyAssets(context, "appicon.png", iconPath);
		
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(context.getString(R.string.share));
		oks.setTitleUrl("http://www.rewardapp.example/invite.aspx?id=" + inviteCode);
		// The share text is the invite message with the link appended. It is used both as the text
		// and as the comment.
		final String text = context.getResources().getString(R.string.invite_code_msg) + "http://www.rewardapp.example/invite.aspx?id=" + inviteCode;
		oks.setText(text);
		oks.setImagePath(iconPath + "appicon.png");
		oks.setUrl("http://www.rewardapp.example/invite.aspx?id=" + inviteCode);
		oks.setComment(text);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSiteUrl("http://www.rewardapp.example/invite.aspx?id=" + inviteCode);
		// Only for Sina Weibo, the text is overwritten again with the message plus the link. Other
		// platforms keep the parameters OnekeyShare filled in.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback()
		{
			@Override
			public void onShare(Platform platform, ShareParams paramsToShare)
			{
				if (platform.getName().equals(SinaWeibo.NAME))
				{
					paramsToShare.setText(text);
				}
			}
		});
		// 启动分享GUI
		oks.show(context);
	}
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_frend);
		loadUserInfo();
		initViews();
		loadEarnList();
	}
	
	/**
	 * Caches the AppState data that onClick reads the invite code from. It is called again on
	 * resume, so a code that changed elsewhere is picked up.
	 */
	private void loadUserInfo()
	{
		userInfo = AppState.getInstance(this).getAppData();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		loadUserInfo();
		initViews();
		loadEarnList();
	}

	PullToRefreshScrollView scrollView;
	private TextView inviteButton,
					 totalIncomeView,
					 ruleView,
					 arrowDetailView;
	
	LinearLayout inviteLayout;
	
	private void initViews()
	{
		// Only the first call finds the views and attaches listeners. Later calls from onResume do
		// nothing, so the rule text below is formatted once, with the reward value at that moment.
		if(scrollView == null){
				scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
				scrollView.setOnRefreshListener(this);
				inviteButton = (TextView)findViewById(R.id.tv_invite);
				ruleView = (TextView)findViewById(R.id.tv_rule_two);
				inviteButton.setOnClickListener(this);
				arrowDetailView = (TextView)findViewById(R.id.arrow_detail);
				arrowDetailView.setOnClickListener(this);
				// Tints the label on press and restores it on release. Returning false lets the
				// click still reach onClick.
				arrowDetailView.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							arrowDetailView.setTextColor(getResources().getColor(R.color.ffe78875));
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							arrowDetailView.setTextColor(getResources().getColor(R.color.ffffffff));
						}
						return false;
					}
				});
				// The invite reward is formatted to two decimals and put into the rule_two
				// template.
				ruleView.setText(String.format(getString(R.string.rule_two), SystemUtils.formatTwoDecimals(AppState.getInstance(this).getAppData().inviteReward)));
				
				inviteCodeView = (TextView) findViewById(R.id.tv_invite_code);
				inviteCodeView.setOnClickListener(this);
				inviteLayout = (LinearLayout) findViewById(R.id.layout_invite);
				inviteLayout.setOnClickListener(this);
		}
	}
	
	public void loadEarnList()
	{
		// The request carries the user id as UserName and its salted signature as FingerPrint.
		// Both are read fresh from AppState rather than from the cached userInfo.
		Map<String, String> params = new HashMap<String, String>();

		UserInfo user = AppState.getInstance(this).getAppData();
		params.put("FingerPrint", UserInfo.signWithSalt(user.getUserId()));
		params.put("UserName", user.getUserId());

		NetworkUtils.fetchWithRetry(context, "http://www.rewardapp.example/API/GetEarnList.aspx",
				params, XmlDom.class, true, false, new NetworkUtils.ResponseListener()
				{
					@Override
					public void onSuccess(Object xmlDom, String url)
					{
						// The listener delivers an Object, so it is cast to the XmlDom type
						// requested above.
						applyEarnData((XmlDom) xmlDom);
						// scrollView is null until initViews has run. Clearing the refresh here
						// and in onError stops the pull indicator whatever the outcome.
						if(scrollView != null)
							scrollView.onRefreshComplete();
					}
					
					@Override
					public void onError(NetworkUtils.ErrorType errorType, String status, String url)
					{
						if(scrollView != null)
							scrollView.onRefreshComplete();
					}

					@Override
					public void onStart(String url)
					{
					}

					@Override
					public void onFinish(String url)
					{
					}
				});
	}
	
	//加载完成
	public void applyEarnData(XmlDom xmlDom)
	{
		// Each field is written to its view only when the element is non-empty, so a missing or
		// empty element leaves the value already shown.
		inviteMoney = xmlDom.text("InviteMoney");
		inviteEarn = xmlDom.text("InviteEarn");
		inviteCount = xmlDom.text("InviteCount");
		// Looked up on every response because initViews does not set this view.
		totalIncomeView = (TextView)findViewById(R.id.tv_total_invite_income);
		if(!TextUtils.isEmpty(inviteEarn)){
		  // Earnings are formatted to two decimals, and a single space is passed as the trailing
		  // unit.
		  setIncomeText(totalIncomeView, SystemUtils.formatTwoDecimals(inviteEarn), " ");
		}
		if(!TextUtils.isEmpty(inviteCount)){
			aq.id(R.id.tv_invite_count).text(inviteCount);
		}
		if(!TextUtils.isEmpty(inviteMoney)){
			aq.id(R.id.invite_friend_income).text(inviteMoney);
		}
		aq.id(R.id.arrow_detail).clicked(this, "onClick");
	}
	
	/**
	 * Shows the amount in a large size and the currency text plus unit in a smaller size. For
	 * example, income "12.50" has length 5, so characters 0–4 get NUMBER_TEXT_SIZE and everything
	 * from index 5 to the end gets FONT_TEXT_SIZE.
	 */
	private void setIncomeText(TextView view,String income,String unit){
		String rmb = getResources().getString(R.string.profit_rmb_unit);
		// Same content as the builder below. It is used only for the end index of the second span.
		String fullUnitText = income+rmb+unit;
		 int NUMBER_TEXT_SIZE = activity.getResources().getDimensionPixelSize(R.dimen.income_num_text_size);
		 int FONT_TEXT_SIZE = activity.getResources().getDimensionPixelSize(R.dimen.income_font_text_size);
		 SpannableStringBuilder style = new SpannableStringBuilder(income+rmb+unit);
		  style.setSpan(new AbsoluteSizeSpan(NUMBER_TEXT_SIZE), 0, income.length(), 
	        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		  style.setSpan(new AbsoluteSizeSpan(FONT_TEXT_SIZE), income.length(), fullUnitText.length(),
	                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		  view.setText(style);
	}

	@Override
	public void onClick(View view)
	{
		// Taps dropped by canClick do nothing at all, including the dialog and the clipboard copy.
		if (canClick())
		{
			switch (view.getId())
			{
				case R.id.tv_invite:
					shareInvite(activity, userInfo.inviteCode);
					break;
				case R.id.tv_invite_code:
					// A blank code gets a toast instead of the dialog.
					if (StringUtils.isBlank(userInfo.inviteCode))
					{
						ToastUtils.showLong(R.string.invite_code_fail);
					} else
					{
						// The dialog is created once and reused. Title, message and button are set
						// again on each open, so it always shows the current code.
						if (inviteDialog == null)
							inviteDialog = new CommonDialog(true, this);
						// The formatted tip containing the code is both the dialog message and the
						// clipboard text.
						String msg = String.format(getString(R.string.comm_invite_code_tips), userInfo.inviteCode);
						inviteDialog.setTitleRes(R.string.invite_code_title);
						inviteDialog.setMessage(msg);
						inviteDialog.setMessageTextSize(15.0F);
						inviteDialog.setCancelable(true);
						
						(((ClipboardManager)getSystemService(activity.CLIPBOARD_SERVICE))).setText(msg);
						// The close button only dismisses; the clipboard copy has already been
						// made.
						inviteDialog.setConfirmButton(getString(R.string.comm_close_dialog),
								new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								inviteDialog.dismiss();
							}
						});
						inviteDialog.show();
					}
					break;
				case R.id.layout_invite:
					ActionLauncher.launch(this, InviteDetail.class);
					break;
				default:
					break;
			}
		}
	}
	
	CommonDialog inviteDialog;

	/**
	 * -1 means no tap has been accepted yet, so the first tap always passes.
	 */
	private long lastClickTime = -1;

	/** A tap within half a second of the last one taken is dropped, so a double tap acts once. */
	private boolean canClick()
	{
		long now = System.currentTimeMillis();
		// Example: an accepted tap at 1000 ms and a tap at 1300 ms differ by 300 < 500, so the
		// second is dropped. Dropped taps do not move lastClickTime, so the window counts from the
		// last accepted tap.
		if (lastClickTime >= 0 && now - lastClickTime < 500)
			return false;
		lastClickTime = now;
		return true;
	}



	/**
	 * A pull reloads the earn list. The indicator is cleared in the request callbacks, not here.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView)
	{
		loadEarnList();
	}

}
