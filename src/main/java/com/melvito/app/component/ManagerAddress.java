/*
 * Screen for editing the user's shipping address. onCreate loads the stored user record and shows
 * each saved value (receiver name, phone, postal code, area, street address) as the hint of its
 * field, so an untouched field still carries the saved value. The right title-bar button calls
 * submit. submit uses the typed text or, when that is blank, the hint; it validates the result and
 * posts it with a salted signature of the user id through fetchWithRetry, and
 * ModifyAddressCallback receives the reply. findViews must run before fillHints, which writes to
 * the fields it looks up.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.ads.AppState;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.app.data.UserInfo;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.NetworkUtils;
import com.melvito.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManagerAddress extends BaseTitleBar {
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText areaEdit;
	private EditText addressEdit;
	/**
	 * Read once in onCreate; fillHints takes the saved values from it and submit takes the user id
	 * for UserName and FingerPrint.
	 */
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);
		setContentView(R.layout.manager_address);
		setTitle(getString(R.string.manager_address));
		setTitleRightVisible(true);
		setTitleRightText(R.string.comm_save);
		// Must be set before fillHints, which dereferences it for every field.
		user = AppState.getInstance(this).getAppData();
		findViews();
		fillHints();
	}

	private void findViews() {
		nameEdit = (EditText) findViewById(R.id.receiver_name);
		phoneEdit = (EditText) findViewById(R.id.receiver_phone);
		codeEdit = (EditText) findViewById(R.id.receiver_code);
		areaEdit = (EditText) findViewById(R.id.receiver_area);
		addressEdit = (EditText) findViewById(R.id.receiver_address);
	}

	/**
	 * Saved values go into hints rather than text, so the fields stay empty for typing; a field
	 * whose saved value is blank keeps the layout's own hint.
	 */
	private void fillHints() {
		if (!StringUtils.isBlank(user.consignee)) {
			nameEdit.setHint(user.consignee);
		}
		if (!StringUtils.isBlank(user.consigneePhone)) {
			phoneEdit.setHint(user.consigneePhone);
		}
		if (!StringUtils.isBlank(user.shippingZip)) {
			codeEdit.setHint(user.shippingZip);
		}
		if (!StringUtils.isBlank(user.shippingArea)) {
			areaEdit.setHint(user.shippingArea);
		}
		if (!StringUtils.isBlank(user.shippingAddress)) {
			addressEdit.setHint(user.shippingAddress);
		}
	}

	@Override
	protected void onTitleRightClick() {
		super.onTitleRightClick();
		submit();
	}

	private void submit() {
		// Each value is the typed text, or the hint when the text is blank; e.g. an untouched
		// phone field whose hint is the saved number yields that saved number.
		String phoneContext = StringUtils.isBlank(phoneEdit.getText().toString()) ? (String) phoneEdit
				.getHint() : phoneEdit.getText().toString();
		String codeContext = StringUtils.isBlank(codeEdit.getText().toString()) ? (String) codeEdit
				.getHint() : codeEdit.getText().toString();
		String nameContext = StringUtils.isBlank(nameEdit.getText().toString()) ? (String) nameEdit
				.getHint() : nameEdit.getText().toString();
		String addressContext = StringUtils.isBlank(addressEdit.getText().toString()) ? (String) addressEdit
				.getHint() : addressEdit.getText().toString();
		// Only the first failing check shows an alert, in this order: name, phone, postal code and
		// address for blankness, then phone format via RegirsterActivity.isValidPhone, then postal
		// code shape. Area is never checked.
		if(StringUtils.isBlank(nameContext)) {
			DialogUtils.showAlert(this, getString(R.string.receiver_name_error));
		}
		else if (StringUtils.isBlank(phoneContext)) {
			DialogUtils.showAlert(this, getString(R.string.phone_not_null));
		} else if (StringUtils.isBlank(codeContext)) {
			DialogUtils.showAlert(this, getString(R.string.post_code_null));
		} else if (StringUtils.isBlank(addressContext)) {
			DialogUtils.showAlert(this, getString(R.string.receiver_address_error));
		} else if (!RegirsterActivity.isValidPhone(phoneContext)) {
			DialogUtils.showAlert(this, getString(R.string.phone_num_error));
		} else if (!isPostalCode(codeContext)) {
			DialogUtils.showAlert(this, getString(R.string.postcal_error));
		} else {
			// The values are recomputed with the same text-or-hint choice instead of reusing the
			// checked locals. Area is added here with that fallback.
			Map params = new HashMap();
			params.put("FingerPrint", UserInfo.signWithSalt(user.getUserId()));
			params.put("UserName", user.getUserId());
			params.put("ReceiverName", StringUtils.isBlank(nameEdit.getText().toString()) ? nameEdit.getHint() : nameEdit.getText().toString());
			params.put("ReceiverPhone", StringUtils.isBlank(phoneEdit.getText().toString()) ? phoneEdit.getHint() : phoneEdit.getText().toString());
			params.put("Postalcode", StringUtils.isBlank(codeEdit.getText().toString()) ? codeEdit.getHint() : codeEdit.getText().toString());
			params.put("Area", StringUtils.isBlank(areaEdit.getText().toString()) ? areaEdit.getHint() : areaEdit.getText().toString());
			params.put("DetailAddress", StringUtils.isBlank(addressEdit.getText().toString()) ? addressEdit.getHint() : addressEdit.getText().toString());
			NetworkUtils.fetchWithRetry(context, "http://app-server.example/API/ModifyReceiveManager.aspx", params, XmlDom.class, true, true, new ModifyAddressCallback(this));
		}
	}
	
    /** 
     * 邮政编码验证 
     */  
    public static boolean isPostalCode(String code){  
                  // Accepts exactly six digits and nothing else; e.g. "100080" passes, while
                  // "10008" and "1000800" fail.
                  Pattern p = Pattern.compile("^\\d{6}$");  
                  Matcher m = p.matcher(code);  
                  return m.matches();  
            }  
}
