/*
 * Lets the user submit another person's invitation code. The submit button in the title bar reads
 * the input and rejects a blank value or the user's own code. Otherwise it posts the user id, the
 * code, a salted signature of both and the app id. The reply is handled by InvitationCallback.
 * showSuccessDialog builds the confirmation dialog, and its button is handled by
 * InvitationDialogListener.
 */
package com.melvito.app.component;

import android.os.Bundle;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseInputEditText;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.AppConfig;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.widget.CommonDialog;

import java.util.HashMap;
import java.util.Map;

public class InVitationCodeAcitivity extends BaseInputEditText {
	private AppState sessionManager;
	UserInfo userInfo;
	private CommonDialog dialog;
	String fingerPrint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initManagers runs before super.onCreate, so the session and user info are ready before
		// the base class builds its views.
		initManagers();
		super.onCreate(savedInstanceState);
		setTitleRightText(R.string.comm_submit);
		setInputHint(activity.getString(R.string.comm_input_invite_code));
		setTitle(R.string.comm_input_invite);
	}

	private void initManagers() {
		sessionManager = AppState.getInstance(activity);
		userInfo = sessionManager.getAppData();
	}

	@Override
	protected void onTitleRightClick() {
		super.onTitleRightClick();
		String inviteCode = getInputText();
		// The signature covers the user id followed directly by the code: user "u1" with code "ab"
		// signs "u1ab". It is stored in a field because buildParams reads it from there.
		fingerPrint = UserInfo.signWithSalt(userInfo.getUserId() + inviteCode);
		
		if (StringUtils.isBlank(inviteCode)) {
			DialogUtils.showAlert(activity, activity.getString(R.string.comm_input_invite_code));
		} else {
			// The comparison ignores case, so the user's own code is refused in any letter case
			// without sending a request.
			if (userInfo.inviteCode.equalsIgnoreCase(inviteCode)) {
				DialogUtils.showAlert(activity, activity.getString(R.string.invite_code_yourself));
				return;
			}
			// The request goes out only after both local checks pass, and requestCallback receives
			// the reply.
			NetworkUtils.fetchWithRetry(activity, "http://app-service.example/api/SetInvitation.aspx", buildParams(inviteCode), XmlDom.class, true, false, requestCallback);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	/**
	 * The keys are the server's parameter names, and FingerPrint must already have been set by
	 * onTitleRightClick.
	 */
	private Map buildParams(String inviteCode) {
		Map map = new HashMap();
		map.put("UserName", userInfo.getUserId());
		map.put("Invitationcode", inviteCode);
		map.put("FingerPrint", fingerPrint);
		map.put("DeviceFlag", AppConfig.appId);
		return map;
	}

	/**
	 * Built once when the activity is constructed and reused for every submit.
	 */
	private NetworkUtils.ResponseListener requestCallback = new InvitationCallback(this);

	final void showSuccessDialog() {
		CommonDialog successDialog = new CommonDialog(activity);
		successDialog.setMessageRes(R.string.comm_invitioncode_succeed);

		successDialog.setConfirmButton(activity.getString(R.string.Confirm), new InvitationDialogListener(InVitationCodeAcitivity.this, successDialog));
		successDialog.show();
	}
	
}
