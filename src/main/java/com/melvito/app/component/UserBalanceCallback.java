/*
 * On a successful reply, updateUser copies the fields into the shared user data and saves them.
 * Start, finish and error do nothing, so a failed request keeps the old values.
 */
package com.melvito.app.component;

import com.androidquery.util.XmlDom;
import com.melvito.app.ads.AppState;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

/**
 * EarnActivity's GetUserInfo.aspx reply: keeps the user's balance (CurrentEarn), invitation code
 * (InviteCode) and rewards (InviteMoney, ShareMoney) when the FingerPrint matches.
 */
class UserBalanceCallback implements NetworkUtils.ResponseListener {
	final EarnActivity activity;

	UserBalanceCallback(EarnActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object, String url) {
		updateUser((XmlDom) object);
	}

	@Override
	public void onStart(String url) {
	}

	@Override
	public void onFinish(String url) {
	}

	@Override
	public void onError(NetworkUtils.ErrorType errorType, String message, String url) {
	}

	void updateUser(XmlDom xml) {
		UserInfo user = AppState.getInstance(activity.context).getAppData();
		// A missing FingerPrint becomes "", and the text is lowercased. Because equals is
		// case-sensitive, a match also needs signWithSalt to return lowercase text.
		String fingerPrint = StringUtils.nullToEmpty(xml.text("FingerPrint")).toLowerCase();
		// An invalid user or a signature mismatch writes nothing at all.
		if (user.isValid() && UserInfo.signWithSalt(user.userId).equals(fingerPrint)) {
			user.balance = StringUtils.parseFloatOrZero(xml.text("CurrentEarn"));
			user.inviteCode = StringUtils.nullToEmpty(xml.text("InviteCode"));
			user.inviteReward = StringUtils.nullToEmpty(xml.text("InviteMoney"));
			user.shareMoney = StringUtils.nullToEmpty(xml.text("ShareMoney"));
			// All four fields are set on the shared object first, then persisted together by one
			// save call.
			user.save(activity.context);
		}
	}
}
