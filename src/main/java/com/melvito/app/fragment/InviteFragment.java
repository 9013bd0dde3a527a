/*
 * Invitation page that shows the user's invite earnings and invite count, and offers actions to
 * share an invite link, copy the invite code and open invite details. The root view is inflated
 * once. loadUser, bindViews and loadEarnList run on first creation and again on each resume, and
 * pull-to-refresh also calls loadEarnList. Earnings come back through InviteDataCallback, and
 * showEarn writes them into the views. The user object held by the fragment supplies the invite
 * code used for sharing and for the copy dialog.
 */
package com.melvito.app.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseFragment;
import com.melvito.app.component.InviteDetail;
import com.melvito.app.data.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melvito.framework.util.ActionLauncher;
import com.melvito.framework.util.AssetCopier;
import com.melvito.framework.util.FileUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.SystemUtils;
import com.melvito.framework.util.ToastUtils;
import com.melvito.framework.widget.CommonDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class InviteFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener
{

	private TextView codeView;
	private String countText;
	private TextView detailArrow;
	private String earnText;
	LinearLayout inviteLayout;
	private TextView inviteView;
	/**
	 * Created on the first invite-code click and reused for later ones.
	 */
	CommonDialog shareDialog;

	private boolean loaded = false;
	PullToRefreshScrollView scrollView;
	private UserInfo user;
	private View rootView;
	private boolean firstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.invite_frend, null);
			loadUser();
			bindViews(rootView);
			loadEarnList();
		} else if (rootView.getParent() != null)
		{
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Re-reads the stored user on each call, so changes made elsewhere show up after a resume.
	 */
	private void loadUser()
	{
		user = AppState.getInstance(getActivity()).getAppData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		loadUser();
		bindViews(rootView);
		loadEarnList();
	}

	/**
	 * Guarded on scrollView, so views and listeners are bound only once even though both
	 * onCreateView and onResume call this.
	 */
	private void bindViews(View view)
	{
		if (scrollView == null)
		{
			scrollView = (PullToRefreshScrollView) view
					.findViewById(R.id.pull_refresh_scrollview);
			scrollView.setOnRefreshListener(this);
			inviteView = (TextView) view.findViewById(R.id.tv_invite);
			inviteView.setOnClickListener(this);
			detailArrow = (TextView) view.findViewById(R.id.arrow_detail);
			detailArrow.setOnClickListener(this);
			detailArrow.setOnTouchListener(new InviteTouchListener(this));
			codeView = (TextView) view.findViewById(R.id.tv_invite_code);
			codeView.setOnClickListener(this);
			inviteLayout = (LinearLayout) rootView
					.findViewById(R.id.layout_invite);
			inviteLayout.setOnClickListener(this);
		}
	}

	
	/**
	 * Skipped while the fragment is detached, because the AppState lookup needs the activity. This
	 * reads the user afresh instead of using the user field, and signs the fingerprint from that
	 * user's id.
	 */
	public void loadEarnList()
	{
		if (this.getActivity() != null)
		{
			Map map = new HashMap();
			UserInfo currentUser = AppState.getInstance(getActivity()).getAppData();
			map.put("FingerPrint", UserInfo.signWithSalt(currentUser.getUserId()));
			map.put("UserName", currentUser.getUserId());

			NetworkUtils
					.fetchWithRetry(appContext,
							"http://service.example/API/GetEarnList.aspx",
							map, XmlDom.class, true, true,
							new InviteDataCallback(this));
		}
	}

	/**
	 * Stores the InviteEarn and InviteCount texts. The earnings view shows the profit_rmb_unit
	 * string followed by the value passed through SystemUtils.formatTwoDecimals.
	 */
	public void showEarn(XmlDom response)
	{
		this.earnText = response.text("InviteEarn");
		this.countText = response.text("InviteCount");

		((AQuery) aq.id(R.id.tv_total_invite_income))
				.text(new StringBuilder(String.valueOf(getResources().getString(
						R.string.profit_rmb_unit)))
						.append(SystemUtils.formatTwoDecimals(this.earnText))
						.toString());
		((AQuery) aq.id(R.id.tv_invite_count)).text(this.countText);
		((AQuery) aq.id(R.id.arrow_detail)).clicked(this, "click");
	}

	@Override
	public void onClick(View view)
	{
		// Every action first needs checkLogin(true) to pass; if it fails, the click does nothing.
		if (checkLogin(true))
			switch (view.getId())
			{
			case R.id.layout_invite:
				ActionLauncher.launch(getActivity(), InviteDetail.class);
				break;
			case R.id.tv_invite:
				shareInvite(this.activity, user.inviteCode);
				break;
			case R.id.tv_invite_code:
				// A blank invite code shows a toast and stops before the dialog is built.
				if (StringUtils.isBlank(user.inviteCode))
				{
					ToastUtils.showLong(R.string.invite_code_fail);
					return;
				}
				if (shareDialog == null)
				{
					shareDialog = new CommonDialog(true, getActivity());

				}

				String content = String.format(
						getString(R.string.comm_invite_code_tips),
						user.inviteCode);
				shareDialog.setTitleRes(R.string.invite_code_title);
				shareDialog.setMessage(content); 
				shareDialog.setMessageTextSize(15);
				shareDialog.setCancelable(true);
				// The full tips text, not just the code, is copied to the clipboard when the
				// dialog is shown.
				ClipboardManager cm = (ClipboardManager) getActivity()
						.getSystemService(Activity.CLIPBOARD_SERVICE);
				cm.setText(content);
				shareDialog.setConfirmButton(
						getActivity().getString(R.string.comm_close_dialog),
						new InviteCancelListener(this));

				shareDialog.show();
				break;
			}
	}

	/**
	 * A static method that works only from its arguments. It ensures the share folder exists and
	 * copies appicon.png from assets into it, so that the image path handed to OnekeyShare points
	 * at a real file. The same invite URL built from the code is used for the title link, the URL
	 * and the site link.
	 */
	public static void shareInvite(Activity activity, String code)
	{
		ShareSDK.initSDK(activity);

		String path = FileUtils.getSdCardPath() + "/.CalmeRen/Appfile/";
		File file = new File(path);
		// When the path does not exist, isDirectory is also false, so mkdirs runs exactly when the
		// folder is missing.
		if (!file.exists() && !file.isDirectory())

		{
			file.mkdirs();
		}
		AssetCopier.copyAssets(activity, "appicon.png", path);

		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(activity.getString(R.string.share));
		oks.setTitleUrl("http://service.example/invite.aspx?id=" + code);
		String shareContent = activity.getResources().getString(
				R.string.invite_code_msg)
				+ "http://service.example/invite.aspx?id=" + code;
		oks.setText(shareContent);

		oks.setImagePath(path + "appicon.png");
		oks.setUrl("http://service.example/invite.aspx?id=" + code);
		oks.setComment(shareContent);
		oks.setSite(activity.getString(R.string.app_name));
		oks.setSiteUrl("http://service.example/invite.aspx?id=" + code);
		// The customizer receives the same text as the share body.
		oks.setShareContentCustomizeCallback(new ShareTitleCustomizer(
				shareContent, activity));

		oks.show(activity);
	}

	/**
	 * A pull on the scroll view only repeats the earnings request; the user and views are not
	 * reloaded.
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView)
	{
		loadEarnList();
	}

}
