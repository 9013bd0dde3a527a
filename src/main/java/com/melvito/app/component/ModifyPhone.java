/*
 * Single-field screen for changing the user's cell phone number, built on BaseInputEditText's
 * title bar and edit text. onCreate prefills the stored number and switches the field to a phone
 * keypad. The save button rejects empty input with an alert. Otherwise it posts the whole stored
 * profile, with the new number, through fetchWithRetry, and ModifyPhoneCallback receives the
 * reply. handleResult accepts a reply only when its FingerPrint matches the locally computed
 * signature.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseInputEditText;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyPhone extends BaseInputEditText {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no launching intent the screen closes before any setup.
		if (getIntent() == null) {
			finish();
		} else {
			AppState accountManager = AppState.getInstance(context);
			setTitleRightText(R.string.comm_save);
			UserInfo info = accountManager.getAppData();
			
			setTitle(resources.getString(R.string.im_modify_info,
					resources.getString(R.string.comm_phone)));
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			setInputText(info.cellPhone);
		}
	}

	@Override
	protected void onTitleRightClick() {
		super.onTitleRightClick();
		String inputText = getInputText();
		if (!TextUtils.isEmpty(inputText)) {
			submit(inputText);
		} else {
			DialogUtils.showAlert(activity,
					resources.getString(R.string.comm_data_null));
		}
	}

	private void submit(String inputText) {
		requestUpdate(inputText);
	}

	private void requestUpdate(String inputText) {
		NetworkUtils.fetchWithRetry(activity,
				"https://app-server.example/api/UpdateUserInfo.aspx",
				buildParams(inputText), String.class, true, true, new ModifyPhoneCallback(this));
	}

	/**
	 * A reply counts only when its FingerPrint, lower-cased, equals signWithSalt of the stored
	 * user id; a missing or different FingerPrint gives neither a toast nor an alert. After that,
	 * a trimmed success value of "ok" closes the screen and anything else shows an alert.
	 */
	void handleResult(XmlDom xDom) {
		UserInfo info = AppState.getInstance(context).getAppData();
		String userId = info.userId;
		String signWithSalt = UserInfo.signWithSalt(userId);
		String fingerPrint = xDom.text("FingerPrint");
		String status = StringUtils.nullToEmpty(xDom.text("success")).trim();
		if (!TextUtils.isEmpty(fingerPrint)
				&& signWithSalt.equals(fingerPrint.toLowerCase())) {
			if (status.equals("ok")) {
				ToastUtils.showShort(context, R.string.comm_modify_success);
				finish();
			} else {
				DialogUtils.showAlert(activity,
						resources.getString(R.string.im_modify_error));
			}
		}
	}

	/**
	 * Writes inputText into the stored record's cellPhone before the request is sent, whatever the
	 * reply. Every other profile field is copied from the same record, so the endpoint receives
	 * the full profile with only the phone changed.
	 */
	public Map buildParams(String inputText) {
		AppState appState = AppState.getInstance(context);
		UserInfo info = appState.getAppData();
		String userName = info.userId;
		info.cellPhone = inputText;
		String fingerPrint = UserInfo.signWithSalt(userName);
		Map params = new HashMap();
		params.put("UserName", userName);
		params.put("FingerPrint", fingerPrint);
		params.put("NickName", info.nickname);
		params.put("CellPhoneNumber", info.cellPhone);
		params.put("Email", info.email);
		params.put("WeiXin", info.weixin);
		params.put("QQ", info.qq);
		params.put("Sex", info.sex);
		params.put("Signature", info.signature);
		params.put("BirthDay", info.birthday);
		params.put("Address", info.shippingAddress);
		params.put("Alipay", info.alipay);
		params.put("Name", info.realName);
		return params;
	}
}
