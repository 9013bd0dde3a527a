/*
 * Password-recovery screen with ID and email inputs and a button handled by
 * FindPasswordClickListener. handleResult turns the server's reply code into a toast or an alert
 * dialog.
 */
package com.melvito.app.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.androidquery.util.XmlDom;
import com.calmeren.R;
import com.melvito.app.base.BaseTitleBar;
import com.melvito.framework.util.DialogUtils;
import com.melvito.framework.util.StringUtils;
import com.melvito.framework.util.ToastUtils;

public class FindPasswordActivity extends BaseTitleBar {
	EditText idInput, emailInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_find);

		View idRow = findViewById(R.id.p_0);
		// recycle points aq at this row, so aq.id(R.id.title) finds this row's title. The same
		// step repeats for the email row.
		aq.recycle(idRow);
		aq.id(R.id.title).text(R.string.comm_id);
		idInput = (EditText) idRow.findViewById(R.id.input);
		idInput.setHint(R.string.ctr_hint_id);

		View emailRow = findViewById(R.id.p_1);
		aq.recycle(emailRow);
		aq.id(R.id.title).text(R.string.comm_email);
		emailInput = (EditText) emailRow.findViewById(R.id.input);
		emailInput.setHint(StringUtils.buildCommHint(context, R.string.comm_email));

		View findPassword = findViewById(R.id.button);
		aq.id(findPassword).clicked(new FindPasswordClickListener(this));
	}

	/**
	 * The reply's FingerPrint is lowercased before comparison, so the fingerprint sent must be
	 * lowercase to match. Code "1" shows a toast and closes the screen, and "3" and "4" show their
	 * own alerts. Any other code or a mismatch shows the unknown-error alert. A missing
	 * FingerPrint shows nothing at all.
	 */
	final void handleResult(XmlDom xml, String fingerPrint) {
		String responsePrint=xml.text("FingerPrint");
		String success=StringUtils.nullToEmpty(xml.text("success")).trim();
		boolean foundError=true;
		if (!TextUtils.isEmpty(responsePrint)) {
			if (fingerPrint.equals(responsePrint.toLowerCase())) {
				if (success.equals("1")) {
					foundError=false;
					String msg=resources.getString(R.string.ctr_success,resources.getString(R.string.comm_find_password));
					ToastUtils.showShort(msg);
					finish( );
				} else if (success.equals("3")) {
					foundError=false;
					String msg=resources.getString(R.string.ctr_error_unexist);
					DialogUtils.showAlert(activity, msg);
				} else if (success.equals("4")) {
					foundError=false;
					String msg=resources.getString(R.string.ctr_error_unbind);
					DialogUtils.showAlert(activity, msg);
				}
			}
			if (foundError) {
				String msg=resources.getString(R.string.ctr_error_unknow, resources.getString(R.string.comm_regirster));
				DialogUtils.showAlert(activity,msg);
			}
		}
	}

}
