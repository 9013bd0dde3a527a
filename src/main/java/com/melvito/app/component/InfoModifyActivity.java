/*
 * Edits one profile field, chosen by the integer which in the ActivityData passed as "data".
 * onCreate sets the title, the input type and the current value from the session user. The save
 * button validates the input and writes it into that same user object. When the value changed, it
 * returns RESULT_OK with the field number under "data" and finishes. Codes 0 to 5 are nickname,
 * cellPhone, email, weixin, qq and signature; 7 to 9 are realName, alipay and shippingAddress;
 * other values fall to default.
 */
package com.melvito.app.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseInputEditText;
import com.melvito.app.data.UserInfo;
import com.melvito.app.pdata.ActivityData;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.StringUtils;

public class InfoModifyActivity extends BaseInputEditText {

	ActivityData modifyData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent or a "data" parcel there is no field to edit, so the screen closes at
		// once. The return stops the switch from reading null.
		if (intent == null) {
			finish();
		} else {
			modifyData = intent.getParcelableExtra("data");
			if (modifyData == null) {
				finish();
				return;
			}
			AppState sessionManager = AppState.getInstance(context);
			setTitleRightText(R.string.comm_save);
			UserInfo userInfo = sessionManager.getAppData();
			// Values outside the cases, such as 6, get no title or prefill here. Saving them
			// leaves isChanged false, so the screen stays open.
			switch (modifyData.which) {
			case 0:// 昵称
				setTitle(resources.getString(R.string.im_modify_info,
						resources.getString(R.string.comm_nickname)));
				setInputText(userInfo.nickname);
				break;
			case 1:// 手机号
				setTitle(resources.getString(R.string.im_modify_info,
						resources.getString(R.string.comm_phone)));
				// The input type is set per field: a phone pad here, the email variation in case 2
				// and digits in case 4.
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				setInputText(userInfo.cellPhone);
				break;
			case 2:// 邮箱
				setTitle(resources.getString(R.string.im_modify_info,
						resources.getString(R.string.comm_email)));
				editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				setInputText(userInfo.email);
				break;
			case 3:// 微信
				setTitle(resources.getString(R.string.im_modify_info,
						resources.getString(R.string.comm_weixin)));
				setInputText(userInfo.weixin);
				break;
			case 4:// QQ
				setTitle(resources.getString(R.string.im_modify_info,
						resources.getString(R.string.comm_qq)));
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				setInputText(userInfo.qq);
				break;
			case 5:// 个性签名
				setTitle(resources.getString(R.string.im_modify_info,
						resources.getString(R.string.comm_sign)));
				setInputText(userInfo.signature);
				break;
			case 7:// 姓名
				setTitle(resources.getString(R.string.im_modify_info,
						resources.getString(R.string.comm_name)));
				setInputText(userInfo.realName);
				break;
			case 8:// 支付宝
				setTitle(resources.getString(R.string.im_modify_info,
						resources.getString(R.string.comm_ALiPay)));
				setInputText(userInfo.alipay);
				break;
			case 9:// 收货地址
				setTitle(resources.getString(R.string.im_modify_info,
						resources.getString(R.string.comm_shopping_address)));
				setInputText(userInfo.shippingAddress);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onTitleRightClick() {
		super.onTitleRightClick();
		String text = getInputText();
		// Empty input is refused for every field with one alert, so a field cannot be cleared on
		// this screen.
		if (!TextUtils.isEmpty(text)) {
			// The email format is checked only for field 2.
			if (modifyData.which == 2 && !StringUtils.isValidEmail(text)) {
				DialogUtils.showAlert(activity,
						resources.getString(R.string.ctr_error_email));
			} else if (modifyData.which == 1 && !text.matches("^(13|14|15|18)\\d{9}$")) {
				DialogUtils.showAlert(activity,
						resources.getString(R.string.erroe_phone));
			} else {
				saveValue(text);
			}
		} else {
			DialogUtils.showAlert(activity,
					resources.getString(R.string.comm_data_null));
		}
	}

	private void saveValue(String value) {
		// isChanged stays false when the value equals the stored one. In that case no result is
		// set and the screen stays open.
		boolean isChanged = false;
		AppState sessionManager = AppState.getInstance(context);
		UserInfo userInfo = sessionManager.getAppData();
		switch (modifyData.which) {
		case 0:// 昵称
			// Cases 0 to 5 call equals on the stored value, so that value must be non-null. Cases
			// 7 to 9 call equals on the new value instead, so a null stored value simply counts as
			// a change.
			if (!userInfo.nickname.equals(value)) {
				isChanged = true;
				// The session's UserInfo object is changed in place; this method does not save it
				// anywhere else.
				userInfo.nickname = value;
			}
			break;
		case 1:// 手机号
			if (!userInfo.cellPhone.equals(value)) {
				isChanged = true;
				userInfo.cellPhone = value;
			}
			break;
		case 2:// 邮箱
			if (!userInfo.email.equals(value)) {
				isChanged = true;
				userInfo.email = value;
			}
			break;
		case 3:// 微信
			if (!userInfo.weixin.equals(value)) {
				isChanged = true;
				userInfo.weixin = value;
			}
			break;
		case 4:// QQ
			if (!userInfo.qq.equals(value)) {
				isChanged = true;
				userInfo.qq = value;
			}
			break;
		case 5:// 个性签名
			if (!userInfo.signature.equals(value)) {
				isChanged = true;
				userInfo.signature = value;
			}
			break;
		case 7:// 姓名
			if (!value.equals(userInfo.realName)) {
				isChanged = true;
				userInfo.realName = value;
			}
			break;
		case 8:// 支付宝
			if (!value.equals(userInfo.alipay)) {
				isChanged = true;
				userInfo.alipay = value;
			}
			break;
		case 9:// 收货地址
			if (!value.equals(userInfo.shippingAddress)) {
				isChanged = true;
				userInfo.shippingAddress = value;
			}
			break;
		}

		if (isChanged) {
			// 保存值
			Intent intent = new Intent();
			// Only the field number is returned. The new value itself is held in the session's
			// UserInfo.
			intent.putExtra("data", modifyData.which);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
